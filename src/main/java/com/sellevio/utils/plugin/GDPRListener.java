/*
 * Has two callbacks, one for agreeing to GDPR consent and one for refusing it.
 */
package com.sellevio.utils.plugin;

public interface GDPRListener {
	void agree();

	void disagree();
}
