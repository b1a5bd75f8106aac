package com.sellevio.utils.data.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sellevio.utils.data.modle.CurrentUser;

/**
 * Configs in the Firebase realtime database: the signed-in user's under users/&lt;uid&gt;, or under a
 * two-level path. The typed reads map the stored value to the class; the others answer it as stored.
 */
public class RealtimeDB {

	/**
	 * @throws IllegalStateException when no one is signed in
	 */
	private static DatabaseReference currentUserRef() {
		CurrentUser user = EmailSignIn.getCurrentUser();
		if (user == null) {
			throw new IllegalStateException("no user signed in");
		}
		return FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid());
	}

	private static DatabaseReference pathRef(String firstPath, String secondPath) {
		return FirebaseDatabase.getInstance().getReference().child(firstPath).child(secondPath);
	}

	public static boolean writeCurrentUserConfigs(Object obj, RealtimeDBSaveListener callBack) {
		return write(currentUserRef(), obj, callBack);
	}

	public static <T> void getCurrentUserConfigs(Class<T> tClass, RealtimeDBQueryListener callBack) {
		read(currentUserRef(), tClass, callBack);
	}

	public static void getCurrentUserConfigs(RealtimeDBQueryListener callBack) {
		read(currentUserRef(), null, callBack);
	}

	public static boolean writeConfigs(String firstPath, String secondPath, Object obj, RealtimeDBSaveListener callBack) {
		return write(pathRef(firstPath, secondPath), obj, callBack);
	}

	public static <T> void getConfigs(String firstPath, String secondPath, Class<T> tClass,
			RealtimeDBQueryListener callBack) {
		read(pathRef(firstPath, secondPath), tClass, callBack);
	}

	public static void getConfigs(String firstPath, String secondPath, RealtimeDBQueryListener callBack) {
		read(pathRef(firstPath, secondPath), null, callBack);
	}

	/**
	 * Returns true once the write is issued; its result goes to the listener.
	 */
	private static boolean write(DatabaseReference ref, Object obj, final RealtimeDBSaveListener callBack) {
		ref.setValue(obj).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (callBack == null) {
					return;
				}
				if (task.isSuccessful()) {
					callBack.onSuccess();
				} else {
					callBack.onFailed();
				}
			}
		});
		return true;
	}

	/**
	 * A null tClass answers the value untyped.
	 */
	private static <T> void read(DatabaseReference ref, final Class<T> tClass, final RealtimeDBQueryListener callBack) {
		ref.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				if (callBack != null) {
					callBack.querySuccess(tClass == null ? snapshot.getValue() : snapshot.getValue(tClass));
				}
			}

			@Override
			public void onCancelled(DatabaseError error) {
				if (callBack != null) {
					callBack.queryFailed(error.getCode(), error.getMessage());
				}
			}
		});
	}
}
