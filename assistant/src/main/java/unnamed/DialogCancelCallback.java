/*
 * Declares an abstract lifecycle callback that also receives dialog cancel events, leaving both to
 * subclasses.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class DialogCancelCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {}
