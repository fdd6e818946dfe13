/*
 * Ends the process once every named user has left. enter and exit post list changes to the main
 * looper, and when the active list becomes empty, a task calling System.exit is scheduled five
 * seconds later; an enter in the meantime cancels it. getInstance lazily creates one shared
 * instance under the class lock.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SmartAssistantCleaner {

    private static final String TAG = "SmartAssistantCleaner" ;

    public static SmartAssistantCleaner instance ;

    public Handler handler = new Handler(Looper.getMainLooper());

    public List<String> activeList = new ArrayList<>() ;

    public static synchronized SmartAssistantCleaner getInstance(){
        if(instance == null){
            instance = new SmartAssistantCleaner();
        }
        return instance ;
    }

    /**
     * The second removal in enterInner covers a clean task scheduled by an exit that ran on the
     * main thread after this call but before the posted enter.
     */
    public void enter(String name){
        Log.i(TAG, "SmartAssistantCleaner enter " + name + ", pre mActiveList:" + activeList);
        handler.removeCallbacks(cleanRunnable);
        handler.post(() -> enterAsync(name));
    }

    public final void enterInner(String name){
        if(!activeList.contains(name)){
            activeList.add(name) ;
        }
        Log.i(TAG, "SmartAssistantCleaner enterInner " + name + " after mActiveList:" + activeList);

        handler.removeCallbacks(cleanRunnable);
    }

    public void exit(String name){
        Log.i(TAG, "SmartAssistantCleaner exit " + name+", pre mActiveList :"+activeList );
        handler.post(() -> exitAsync(name));
    }

    public final void exitInner(String name){
        // Names are held once, so a single exit clears a name that was entered twice. For example,
        // enter a, enter a, exit a leaves the list empty and schedules the exit.
        activeList.remove(name);
        Log.i(TAG, "SmartAssistantCleaner exitInner " + name + ",after mActiveList.size:" + activeList);
        if (activeList.isEmpty()) {
            handler.postDelayed(cleanRunnable, 5 * 1000);
        }
    }

    public Runnable cleanRunnable = SmartAssistantCleaner::exitProcess ;

    public static void exitProcess() {
        Log.w(TAG, "SmartAssistantCleaner cleanRunnable exit ");
        System.exit(0);
    }

    private void enterAsync(String name) {
        enterInner(name);
    }

    private void exitAsync(String name) {
        exitInner(name) ;
    }

}
