// Stand-in for IronSource's reward placement (not the real library).
package com.ironsource.mediationsdk.model;

public class Placement {
}
