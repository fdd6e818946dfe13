/*
 * Plays a list of view animations described by a RemoteAnimator inside a given layout, loading the
 * animation resources through a context created for the animator's package. startAnim either
 * starts every step at once (together mode) and counts down finished animations, or runs the steps
 * one after another, with onAnimationEnd advancing a step index. When the count reaches zero or
 * the steps run out, recycle notifies the listener and drops the animator, layout and list, after
 * which the instance holds no animator.
 */
package com.transsion.remote.render;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.transsion.remote.common.AnimDesc;
import com.transsion.remote.common.RemoteAnimator;
import com.transsion.remote.utils.KolunRemoteLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteViewAnimHelper implements Animation.AnimationListener {

  private static final String TAG = RemoteViewAnimHelper.class.getSimpleName();

  private Context remoteContext;
  private RemoteAnimator mAnimator;
  /**
   * In together mode, the number of started animations still running; reaching zero ends the run.
   */
  private AtomicInteger executeCount = new AtomicInteger(0);
  /**
   * In sequential mode, the index into animList of the step now playing.
   */
  private AtomicInteger animStep = new AtomicInteger(0);
  private View mAnimLayout;
  private RemoteViewExecuteListener mCallback;
  private List<AnimDesc> animList;

  /**
   * Set only for sequential runs and cleared by recycle; together mode leaves it false.
   */
  private boolean inAnimExecute = false;

  public RemoteViewAnimHelper(View view, RemoteAnimator animator,
      RemoteViewExecuteListener callback) {
    this.mAnimator = animator;
    // Animation resources belong to the animator's package, so they are loaded through its
    // context; on failure remoteContext stays null and startAnim later refuses to run.
    try {
      remoteContext = view.getContext().createPackageContext(mAnimator.packageName(),
          Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    this.mAnimLayout = view;
    animList = mAnimator.getAnimList();
    this.mCallback = callback;
  }

  /**
   * Reports the end to the callback before clearing references, since the callback needs the
   * animator.
   */
  private void recycle() {
    KolunRemoteLog.i(TAG, "onExecuteEnd " + (mAnimator == null ? "" : mAnimator.packageName()));
    if (mCallback != null && mAnimator != null) {
      mCallback.onAnimationEnd(mAnimator);
    }
    inAnimExecute = false;
    remoteContext = null;
    mAnimator = null;
    mAnimLayout = null;
    animList = null;
  }

  /**
   * Returns false when the target view or the animation cannot be found, so callers can skip the
   * step or count it as done.
   */
  private boolean startViewAnim(Context remoteContext, View root, AnimDesc animDesc) {
    View animView = root.findViewById(animDesc.viewId());
    if (animView == null) {
      KolunRemoteLog.w(TAG, "startViewAnim animView is null");
      return false;
    }
    Animation animation = AnimationUtils.loadAnimation(remoteContext, animDesc.animRes());
    if (animation == null) {
      KolunRemoteLog.w(TAG, "startViewAnim animView animation null");
      return false;
    }
    int during = animDesc.during();
    // A duration of 0 keeps the duration defined in the animation resource.
    if (during != 0) {
      animation.setDuration(during);
    }
    animation.setFillAfter(animDesc.fillAfter());
    if (animDesc.visibleOnStart()) {
      animView.setVisibility(View.VISIBLE);
    }
    // This helper receives every end event, and each one drives the next step or the countdown.
    animation.setAnimationListener(this);
    animView.startAnimation(animation);
    KolunRemoteLog.w(TAG, "startViewAnim " + animDesc + " success");
    return true;
  }

  public boolean inAnimExecute() {
    return inAnimExecute;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    KolunRemoteLog.w(TAG, "======>> onAnimationEnd animStep "
        + animStep + " executeCount " + executeCount);
    if (mAnimator == null || animList == null) {
      recycle();
      return;
    }

    if (mAnimator.getPlayType() != RemoteAnimator.PLAY_TYPE_TOGETHER) {
      // Example: with 3 steps, the end of step 2 makes animStep 3, which exceeds 2, so the run
      // ends.
      if (animStep.incrementAndGet() > animList.size() - 1) {
        recycle();
        return;
      }
      startNextStep();
    } else {
      int curCount = executeCount.decrementAndGet();
      if (curCount <= 0) {
        recycle();
      }
    }
  }

  private void startNextStep() {
    // Steps whose view or animation is missing are skipped; if no remaining step can start, the
    // run ends at once.
    while (animStep.get() < animList.size()) {
      if (startViewAnim(remoteContext, mAnimLayout, animList.get(animStep.get()))) {
        return;
      }
      animStep.incrementAndGet();
    }
    recycle();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {
    KolunRemoteLog.w(TAG, "======>> onAnimationStart animStep "
        + animStep + " executeCount " + executeCount);
  }

  public boolean startAnim() {
    // The together loop indexes animList with values below animSize, so the two must agree.
    int size = mAnimator.animSize();
    if (size == 0 || mAnimLayout == null) {
      return false;
    }
    if (remoteContext == null) {
      KolunRemoteLog.w(TAG, "startAnim remoteContext create error");
      return false;
    }
    if (mCallback != null) {
      mCallback.onAnimationStart(mAnimator);
    }
    if (mAnimator.getPlayType() == RemoteAnimator.PLAY_TYPE_TOGETHER) {
      // The counter starts at the full size, so a failed start decrements it and ends the run only
      // when nothing is left running.
      executeCount.set(size);
      for (int i = 0; i < size; i++) {
        if (!startViewAnim(remoteContext, mAnimLayout, animList.get(i))
            && executeCount.decrementAndGet() <= 0) {
          recycle();
        }
      }
    } else {
      inAnimExecute = true;
      startNextStep();
    }
    return true;
  }

  /**
   * Callback told when a run starts and, through recycle, when it ends.
   */
  public static abstract class RemoteViewExecuteListener {

    public abstract void onAnimationEnd(RemoteAnimator animator);

    public abstract void onAnimationStart(RemoteAnimator animator);
  }
}
