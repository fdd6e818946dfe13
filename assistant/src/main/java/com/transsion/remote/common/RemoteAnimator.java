package com.transsion.remote.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: remote animator
 */
public class RemoteAnimator implements Serializable {

    private static final long serialVersionUID = -641563914554763846L;

    /**
     * playType defaults to 0, so an animator built without one uses PLAY_TYPE_TOGETHER.
     */
    public static final int PLAY_TYPE_TOGETHER = 0;
    public static final int PLAY_TYPE_SEQUENCE = 1;

    private int playType;
    private String packageName = "";

    /**
     * animList: list of animation descriptions
     */
    private ArrayList<AnimDesc> animList = new ArrayList<>(4);
    /**
     * disappearAfter: whether the animator should disappear after play
     * by default, the animator will not disappear
     */
    private boolean disappearAfter = false;

    /**
     * disappearDuring: the duration of the disappear animation
     * by default 0
     */
    private int disappearDuring = 0;


    /**
     * refreshAfter: whether a refresh should follow after play
     * by default, the animator will not refresh
     */
    private boolean refreshAfter = false;


    private String pageName = "";


    /**
     * Separate from the per-descriptor durations set through addAnim.
     */
    private int during;

    public RemoteAnimator() {
    }

    public RemoteAnimator(int playType) {
        this.playType = playType;
    }

    /**
     * The descriptor gets duration 0 and AnimDesc's default flags. Use the three-argument overload
     * to set a duration.
     */
    public RemoteAnimator addAnim(int viewId, int animRes) {
        AnimDesc desc = new AnimDesc(viewId, animRes);
        animList.add(desc);
        return this;
    }

    /**
     * Returns the first descriptor only. Throws IndexOutOfBoundsException when the list is empty,
     * as after create(packageName, playType) with no addAnim call.
     */
    public AnimDesc anim() {
        return animList.get(0);
    }


    public int animSize() {
        return animList.size();
    }

    public boolean disappearAfter() {
        return disappearAfter;
    }


    public int disappearDuring() {
        return disappearDuring;
    }

    /**
     * Returns the backing list itself, so changes made through it change this animator.
     */
    public List<AnimDesc> getAnimList() {
        return animList;
    }

    public int getDuring() {
        return during;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPlayType() {
        return playType;
    }

    public String packageName() {
        return packageName;
    }

    public boolean refreshAfter(){
        return refreshAfter;
    }

    /**
     * Keeps the given list by reference. Passing null makes later addAnim, anim and animSize throw
     * NullPointerException.
     */
    public RemoteAnimator setAnimList(ArrayList<AnimDesc> animList) {
        this.animList = animList;
        return this;
    }

    public RemoteAnimator setDisappearAfter(boolean disappearAfter) {
        this.disappearAfter = disappearAfter;
        return this;
    }

    public RemoteAnimator setDisappearDuring(int disappearDuring) {
        this.disappearDuring = disappearDuring;
        return this;
    }

    public RemoteAnimator setDuring(int during) {
        this.during = during;
        return this;
    }

    public RemoteAnimator setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public RemoteAnimator setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public RemoteAnimator setPlayType(int playType) {
        this.playType = playType;
        return this;
    }

    public RemoteAnimator setRefreshAfter(boolean refreshAfter){
       this.refreshAfter = refreshAfter;
       return this;
    }

    @Override
    public String toString() {
        return "RemoteAnimator{" +
                "playType=" + playType +
                ", packageName='" + packageName + '\'' +
                ", animList=" + animList +
                ", disappearAfter=" + disappearAfter +
                ", disappearDuring=" + disappearDuring +
                ", refreshAfter=" + refreshAfter +
                ", pageName='" + pageName + '\'' +
                ", during=" + during +
                '}';
    }



    /**
     * create a RemoteAnimator
     * @param packageName app package name
     * @param playType play type
     * @param viewId view id
     * @param animRes anim res
     * @param disappearAfter whether the animator should disappear after play
     * @return RemoteAnimator
     */
    public static RemoteAnimator create(String packageName, String pageName, int playType, int viewId, int animRes, boolean disappearAfter) {
       // refreshAfter is false here.
       return create(packageName, pageName, playType, viewId, animRes, disappearAfter, false);
    }


    /**
     * create a RemoteAnimator
     * @param packageName app package name
     * @param playType play type
     * @param viewId view id
     * @param animRes anim res
     * @param disappearAfter whether the animator should disappear after play
     * @param refreshAfter whether a refresh should follow after play
     * @return RemoteAnimator
     */
    public static RemoteAnimator create(String packageName, String pageName, int playType, int viewId, int animRes, boolean disappearAfter, boolean refreshAfter){
        // disappearDuring and during stay 0, and the single descriptor gets duration 0.
        RemoteAnimator animator = new RemoteAnimator(playType);
        animator.packageName = packageName;
        animator.playType = playType;
        animator.pageName = pageName;
        animator.disappearAfter = disappearAfter;
        animator.refreshAfter = refreshAfter;
        animator.addAnim(viewId, animRes);
        return animator;
    }

    /**
     * The list starts empty and pageName stays "", so anim() throws until an animation is added.
     */
    public static RemoteAnimator create(String packageName, int playType) {
        RemoteAnimator animator = new RemoteAnimator(playType);
        animator.packageName = packageName;
        return animator;
    }

    /**
     * create a RemoteAnimator
     * @param packageName app package name
     * @param playType play type
     * @param viewId view id
     * @param animRes anim res
     * @return RemoteAnimator
     */
    public static RemoteAnimator create(String packageName, String pageName, int playType, int viewId, int animRes) {
       // Both disappearAfter and refreshAfter default to false.
       return create(packageName, pageName, playType, viewId, animRes, false, false);
    }



    /**
     * add anim
     * @param viewId view id
     * @param animRes anim res
     * @param during the duration of the animation
     * @return RemoteAnimator
     */
    public RemoteAnimator addAnim(int viewId, int animRes, int during) {
        AnimDesc desc = new AnimDesc(viewId, animRes, during);
        animList.add(desc);
        return this;
    }
}
