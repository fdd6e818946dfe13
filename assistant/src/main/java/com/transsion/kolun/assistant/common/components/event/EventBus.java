/*
 * Dispatches Event objects to subscriber methods found by reflection, and runs the callbacks on
 * the thread of one Looper. register and unregister post their work onto that thread. There,
 * registerSubscriber scans a class once for handler methods, caches them in mSubscriberTypeMap and
 * adds one EventHandler per method to mEventTypeMap, each list kept sorted by priority. post marks
 * the event for queued delivery, and queueEvent then looks up handlers by the event's exact class
 * and posts one processEvent task per live subscriber, followed by onPostDispatch. Events with no
 * handler wait in mUnhandleEventList until tryToFetchEvents takes them; mEventTypeMap is guarded
 * by its own lock, while mSubscribers and mSubscriberTypeMap are changed only on the bus thread.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.EventBusConfig;
import unnamed.Logger;
import unnamed.StabilityHelper;

/**
 * EventBus 
 * 用于消息分发
 * 不用刻意去维护EventBus的优先级，移除注册以及线程问题
 * 需保证消息的注册和注册移除必须在同一线程，最好在主线程，通常在activity的onCreate和onDestroy内去执行
 * 消息的接受接口需为public final，且以onBusEvent为方法前缀
 * 事件需要继承于Event
 *
 */

public class EventBus {
    /**
     * Priority used by the one-argument register; any larger value, such as
     * EVENT_BUS_PRIORITY_HIGH, sorts ahead of it and is dispatched first.
     */
    private static final int DEFAULT_SUBSCRIBER_PRIORITY = 1;
    public static final int EVENT_BUS_PRIORITY_HIGH = 10;
    /**
     * isValidEventBusHandlerMethod rejects any method whose name does not start with this text.
     */
    private static final String METHOD_PREFIX = "onBusEvent";
    private static final String TAG = "EventBus";

    /**
     * Created lazily by getDefault or initialize, whichever runs first; volatile so the
     * double-checked creation publishes a fully built bus to other threads.
     */
    private static volatile EventBus sDefaultBus;

    //按优先级降序排序，优先级相同时后注册的排在前面
    private static final Comparator<EventHandler> EVENT_HANDLER_COMPARATOR = new Comparator<EventHandler>() {
        @Override
        public int compare(EventHandler lhs, EventHandler rhs) {
            int a = lhs.priority;
            int b = rhs.priority;
            if (a != b) {
                // A positive result puts rhs first, so the higher priority wins: lhs priority 1
                // against rhs priority 10 returns 9.
                return b - a;
            }
            // Ties fall back to registration time with the arguments swapped, so the newer
            // Subscriber comes first. Example: A at priority 1 registered at 100 ms uptime, B at
            // priority 1 at 200 ms and C at priority 10 sort as C, B, A.
            return Long.compare(rhs.subscriber.registrationTime, lhs.subscriber.registrationTime);
        }
    };

    /**
     * Also serialises the replacement of mHandler in checkLooper.
     */
    private static final Object sLock = new Object(); //单例同步锁

    /**
     * 事件类型 -> 处理该事件的{@link EventHandler}列表，按优先级排序
     */
    private final HashMap<Class<? extends Event>, ArrayList<EventHandler>>
            mEventTypeMap = new HashMap<>();

    /**
     * Maps each subscriber class to its validated handler methods. It is filled once per exact
     * runtime class, so later registrations of that class skip reflection, and its entries stay in
     * place after unregister.
     */
    private final HashMap<Class<?>, ArrayList<EventHandlerMethod>>
            mSubscriberTypeMap = new HashMap<>();

    /**
     * Holds every registered Subscriber wrapper. It is searched by identity of the wrapped object
     * to reject a second registration and to find the entry on unregister.
     */
    private final ArrayList<Subscriber> mSubscribers = new ArrayList<>();

    //线程消息队列 是消息事件分发线程，在EventBus创建时对应Handler在初始化线程；也有可能存在于子线程，进行消息post时
    private Handler mHandler;

    /**
     * Count of timed callbacks and their summed thread time, both updated only while tracing so
     * the log can show a running average.
     */
    private int mCallCount;
    private long mCallDurationMicros;

    // 未处理的消息队列，便于获取某个类型事件的静态事件
    private final ArrayList<Event> mUnhandleEventList = new ArrayList<>();

    /**
     * Dispatch and registration both run on the thread of the given Looper.
     */
    private EventBus(Looper looper) {
        // Create a new Handler using the given Looper.
        mHandler = new Handler(looper);
    }

    /**
     * Replaces mHandler when its Looper thread has died, so posts do not go to a dead queue. The
     * second check inside sLock stops two callers from each starting a new thread. Only post calls
     * this; register and unregister use whatever mHandler currently holds.
     */
    private void checkLooper() {
        if (!mHandler.getLooper().getThread().isAlive()) {
            synchronized (sLock) {
                if (!mHandler.getLooper().getThread().isAlive()) {
                    Logger.warn(TAG, "EventBus thread " + mHandler.getLooper().getThread() + " is not alive !! start new");
                    mHandler = new Handler(StabilityHelper.createThread("EventBusThreadBak").getLooper());
                }
            }
        }
    }

    /**
     * 查找对应subscriber是否已经注册，已注册返回true，unregister为true时同时将其移除
     */
    private boolean findRegisteredSubscriber(Object subscriber, boolean unregister) {
        // Scans from the end and compares by reference identity, so an equal but distinct object
        // counts as a different subscriber.
        for (int idx = mSubscribers.size() - 1; idx >= 0; idx--) {
            if (mSubscribers.get(idx).getReference() != subscriber)
                continue;

            if (unregister)
                mSubscribers.remove(idx);

            return true;
        }
        return false;
    }

    /**
     * Returns the default EventBus instance.
     */
    public static EventBus getDefault() {
        // Double-checked creation. If initialize already ran, its Looper is kept and the main
        // Looper is not used.
        if (sDefaultBus == null) {
            synchronized (sLock) {
                if (sDefaultBus == null) {
                    logWithPid("New EventBus");
                    sDefaultBus = new EventBus(Looper.getMainLooper());
                }
            }
        }
        return sDefaultBus;
    }

    /**
     * Takes effect only while no default bus exists, so it must run before the first getDefault
     * call to choose another Looper; later calls are ignored without any error.
     */
    public static void initialize(Looper looper) {
        if (sDefaultBus == null) {
            synchronized (sLock) {
                if (sDefaultBus == null) {
                    logWithPid("New EventBus " + looper);
                    sDefaultBus = new EventBus(looper);
                }
            }
        }
    }

    /**
     * 校验Method是否符合消息接受方法要求
     */
    private boolean isValidEventBusHandlerMethod(Method method, Class<?>[] parameters) {
        // Accepts only public final methods that return void, take exactly one parameter of type
        // Event or a subclass, and have a name starting with onBusEvent. Failure messages are
        // logged only while tracing, and each one names at most one broken rule.
        int methodModifiers = method.getModifiers();
        if (Modifier.isPublic(methodModifiers) && Modifier.isFinal(methodModifiers)
                && method.getReturnType().equals(Void.TYPE)
                && parameters.length == 1) {

            if (Event.class.isAssignableFrom(parameters[0])
                    && method.getName().startsWith(METHOD_PREFIX)) {
                return true;
            } else if (EventBusConfig.eventBusTraceEnabled) {
                if (!Event.class.isAssignableFrom(parameters[0]))
                    logWithPid("  Expected method take an Event-based parameter: " + method.getName());
                else if (!method.getName().startsWith(METHOD_PREFIX))
                    logWithPid("  Expected method start with method prefix: " + method.getName());
            }

        } else if (EventBusConfig.eventBusTraceEnabled) {
            if (!Modifier.isPublic(methodModifiers))
                logWithPid("  Expected method to be public: " + method.getName());
            else if (!Modifier.isFinal(methodModifiers))
                logWithPid("  Expected method to be final: " + method.getName());
            else if (!method.getReturnType().equals(Void.TYPE))
                logWithPid("  Expected method to return null: " + method.getName());
        }
        // Method is not correct
        return false;
    }

    /**
     * 处理消息回调
     */
    private void processEvent(EventHandler subscriberEventHandler, Event event) {

        //事件已被取消则不再分发
        if (event.cancelled) {
            // A cancelled event skips every handler still to come, so a handler that sets
            // cancelled stops delivery to all handlers after it in the sorted order.
            if (event.trace || EventBusConfig.eventBusTraceEnabled)
                logWithPid("Event dispatch cancelled");
        } else {
            try {
                if (event.trace || EventBusConfig.eventBusTraceEnabled)
                    logWithPid(" -> " + subscriberEventHandler.toString());

                // A subscriber whose reference has become null is logged and skipped instead of
                // being invoked.
                Object subscriber = subscriberEventHandler.subscriber.getReference();

                if (subscriber == null) {
                    Logger.debug(TAG, "Failed to deliver event to null subscriber");
                } else {
                    //发送真正的消息回调
                    long before = 0;
                    if (EventBusConfig.eventBusTraceEnabled)
                        before = SystemClock.currentThreadTimeMillis();

                    subscriberEventHandler.method.invoke(subscriber, event);

                    if (EventBusConfig.eventBusTraceEnabled) {
                        // Adds the elapsed thread time to the totals; for example, calls that take
                        // 4 and then 6 log avg 5.
                        long duration = SystemClock.currentThreadTimeMillis() - before;
                        mCallDurationMicros += duration;
                        mCallCount++;
                        logWithPid(subscriberEventHandler.method.toString() +
                                " duration: " + duration + " microseconds, avg: " +
                                (mCallDurationMicros / mCallCount));
                    }
                }
            } catch (IllegalAccessException e) {
                Logger.error(TAG, "Failed to invoke method", e.getCause());
            } catch (InvocationTargetException e) {
                // Rethrows the subscriber's own exception wrapped in a RuntimeException. It then
                // propagates out of the Handler task on the bus thread, or to the caller when
                // delivery is synchronous.
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * 分发事件，requiresPost为true时通过Handler在事件线程回调，否则同步回调
     */
    private void queueEvent(final Event event) {

        //获取对应事件的处理队列
        ArrayList<EventHandler> handlers;
        // The lookup uses the event's exact runtime class, so a handler declared for a parent
        // Event type does not receive subclass events. The list is copied under the lock so that
        // register or unregister work cannot change it while it is walked below.
        synchronized (mEventTypeMap) {
            handlers = mEventTypeMap.get(event.getClass());
            if (handlers != null)
                handlers = (ArrayList<EventHandler>) handlers.clone();
        }

        //若对应事件没有注册的处理者，放入未处理队列后返回
        if (handlers == null || handlers.isEmpty()) {
            // With no handler, pre- and post-dispatch still run synchronously, and the event is
            // then parked for tryToFetchEvents. A list can be empty once all subscribers of that
            // type have unregistered, because lists are never removed from mEventTypeMap.
            event.onPreDispatch();
            event.onPostDispatch();
            synchronized (mUnhandleEventList) {
                mUnhandleEventList.add(event);
            }
            return;
        }

        event.onPreDispatch();
        boolean hadPostDispatch = false;

        ArrayList<EventHandler> list = (ArrayList<EventHandler>) handlers.clone();
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            final EventHandler eventHandler = list.get(i);
            // Handlers whose subscriber reference is null are skipped. If all of them are null,
            // onPostDispatch runs directly and the event is not parked.
            if (eventHandler.subscriber.getReference() != null) {
                // post always sets requiresPost, so events that arrive through post, send or
                // sendOntoMainThread are delivered as one Handler task per handler, in sorted
                // order.
                if (event.requiresPost) {
                    //是否需要回调在当前线程队列回调
                    mHandler.post(() -> {
                        processEvent(eventHandler, event);
                    });
                    hadPostDispatch = true;
                } else {
                    processEvent(eventHandler, event);
                }
            }
        }
        // The Handler runs its tasks in order, so an onPostDispatch posted after the handler tasks
        // runs only after all of them have finished.
        if (hadPostDispatch) {
            mHandler.post(() -> {
                event.onPostDispatch();
            });
        } else {
            event.onPostDispatch();
        }
    }

    /**
     * 注册订阅者
     */
    private void registerSubscriber(final Object subscriber, int priority) {
        // register posts this call to mHandler, so it normally runs on the bus thread; calling it
        // from any other thread throws.
        if (Thread.currentThread().getId() != mHandler.getLooper().getThread().getId()) {
            throw new RuntimeException("Can not register() a subscriber from a outer thread.");
        }

        // Registering the same object twice does nothing.
        if (findRegisteredSubscriber(subscriber, false))
            return;

        long before = 0;
        if (EventBusConfig.eventBusTraceEnabled) {
            before = SystemClock.currentThreadTimeMillis();
            logWithPid("registerSubscriber(" + subscriber.getClass().getSimpleName() + ")");
        }

        // The uptimeMillis stamp makes a later registration sort first among handlers of equal
        // priority.
        final Subscriber subscriberHandler = new Subscriber(subscriber, SystemClock.uptimeMillis());
        Class<?> subscriberClass = subscriber.getClass();
        // Keyed by the exact runtime class, so a subclass of a class already scanned is scanned
        // again on its own.
        ArrayList<EventHandlerMethod> eventMethods = mSubscriberTypeMap.get(subscriberClass);

        //判断订阅者类型是否注册过，如果注册过不用重复的扫描类注册
        if (eventMethods != null) {
            //如果同类型只需要重新生成对应类的Susbcriber
            if (EventBusConfig.eventBusTraceEnabled)
                logWithPid("Subscriber class type already registered");
            // Relies on each event list still being in mEventTypeMap. Unregister only empties
            // lists and never removes map entries, so get returns a list here.
            synchronized (mEventTypeMap) {
                for (EventHandlerMethod method : eventMethods) {
                    final ArrayList<EventHandler> values = mEventTypeMap.get(method.eventType);
                    // Each cached method gets a new EventHandler with this registration's
                    // priority, and the list is then re-sorted.
                    values.add(new EventHandler(subscriberHandler, method, priority));
                    sortEventHandlersByPriority(values);
                }
            }
            mSubscribers.add(subscriberHandler);
            return;
        }
        if (EventBusConfig.eventBusTraceEnabled)
            logWithPid("Subscriber class type requires registration");

        //注册订阅者的事件类型列表
        eventMethods = new ArrayList<>();
        //保存订阅者及对应订阅的事件
        mSubscriberTypeMap.put(subscriberClass, eventMethods);
        //保存订阅者列表
        mSubscribers.add(subscriberHandler);

        //扫描以onBusEvent为前缀的事件接收方法
        for (Method method : subscriberClass.getDeclaredMethods()) {
            // getDeclaredMethods covers only methods declared on this class itself, so handler
            // methods inherited from a superclass are not found.
            Class<?>[] parameters = method.getParameterTypes();
            if (isValidEventBusHandlerMethod(method, parameters)) {
                // The cast holds because isValidEventBusHandlerMethod has checked that the
                // parameter type is assignable to Event.
                Class<? extends Event> eventType = (Class<? extends Event>) parameters[0];
                //判断事件是否被注册过
                synchronized (mEventTypeMap) {
                    ArrayList<EventHandler> list = mEventTypeMap.get(eventType);
                    if (list == null) {
                        list = new ArrayList<>();
                        mEventTypeMap.put(eventType, list);
                    }
                    //添加订阅对象到队列中
                    EventHandlerMethod eventHandleMethod = new EventHandlerMethod(method, eventType);
                    // Adds to the same list held in list. Every handler method of this subscriber
                    // shares the one priority passed to register.
                    mEventTypeMap.get(eventType).add(new EventHandler(subscriberHandler, eventHandleMethod, priority));
                    eventMethods.add(eventHandleMethod);
                    //对应队列重新排序
                    sortEventHandlersByPriority(list);
                }
                if (EventBusConfig.eventBusTraceEnabled)
                    logWithPid("  * Method: " + method.getName() + " event: " + parameters[0].getSimpleName());
            }
        }

        if (EventBusConfig.eventBusTraceEnabled) {
            long duration = SystemClock.currentThreadTimeMillis() - before;
            logWithPid("Registered " + subscriber.getClass().getSimpleName() + " in " + duration + " microseconds");
        }
    }

    /**
     * 移除注册的订阅者，移除订阅者，不约束订阅者事件会注册，都会全部注销以便干净加载
     */
    private void unregisterSubscriber(Object subscriber) {

        if (EventBusConfig.eventBusTraceEnabled)
            logWithPid("unregister()");

        // The same thread rule applies as for registration; unregister posts this call onto the
        // bus thread.
        if (Thread.currentThread().getId() != mHandler.getLooper().getThread().getId()) {
            throw new RuntimeException("Can not unregister() a subscriber from a outer thread.");
        }

        // An object that was never registered, or was already removed, returns here without
        // touching the maps.
        if (!findRegisteredSubscriber(subscriber, true))
            return;

        //查看订阅者对应的事件关联列表
        final Class<?> subscriberClass = subscriber.getClass();
        // The class's cached method list is kept, so a later register of the same class skips
        // scanning.
        final List<EventHandlerMethod> eventHandlerMethodList = mSubscriberTypeMap.get(subscriberClass);
        if (eventHandlerMethodList != null) {
            synchronized (mEventTypeMap) {
                for (EventHandlerMethod m : eventHandlerMethodList) {
                    final List<EventHandler> events = mEventTypeMap.get(m.eventType);
                    //移除订阅对象
                    for (int idx = events.size() - 1; idx >= 0; idx--) {
                        if (events.get(idx).subscriber.getReference() == subscriber)
                            events.remove(idx);
                    }
                }
            }
        }
    }

    /**
     * 转储内部相关信息
     */
    public String dumpInternal(String prefix) {

        // Two indentation levels: class and event names use innerPrefix, and subscriber lines use
        // innerPrefix2.
        final String innerPrefix = prefix + "  ";
        final String innerPrefix2 = innerPrefix + "  ";

        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append("Registered class types:").append("\n");
        final List<Class<?>> classes = new ArrayList<>(mSubscriberTypeMap.keySet());
        // Sorting by simple name gives a stable order for the dump.
        Collections.sort(classes, new Comparator<Class<?>>() {
            @Override
            public int compare(Class<?> lhs, Class<?> rhs) {
                return lhs.getSimpleName().compareTo(rhs.getSimpleName());
            }
        });

        for (int i = 0; i < classes.size(); i++) {
            Class<?> clz = classes.get(i);
            sb.append(innerPrefix).append(clz.getSimpleName()).append("\n");
        }

        sb.append(prefix).append("Event map:").append("\n");
        final List<Class<?>> eventClasses = new ArrayList<>(mEventTypeMap.keySet());

        Collections.sort(eventClasses, new Comparator<Class<?>>() {
            @Override
            public int compare(Class<?> lhs, Class<?> rhs) {
                return lhs.getSimpleName().compareTo(rhs.getSimpleName());
            }
        });

        for (int i = 0; i < eventClasses.size(); i++) {
            final Class<?> clz = eventClasses.get(i);
            // Each live subscriber is printed in dispatch order with its simple class name, its
            // identity hash in hex and its priority, as in "Foo [0x1b2c3d, #10]". Handlers with a
            // null reference are left out.
            sb.append(innerPrefix).append(clz.getSimpleName()).append(" -> ").append("\n");
            for (EventHandler methodList : mEventTypeMap.get(clz)) {
                Object subscriber = methodList.subscriber.getReference();
                if (subscriber != null) {
                    String hex = Integer.toHexString(System.identityHashCode(subscriber));
                    sb.append(innerPrefix2).append(subscriber.getClass().getSimpleName()).append(" [0x" + hex + ", #" + methodList.priority + "]").append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 向消息队列发送消息
     */
    public void post(final Event event) {
        // A null event is logged and dropped.
        if (event == null) {
            Logger.debug(TAG, "event is null !!, thread : " + Thread.currentThread().getName());
            return;
        }
        checkLooper();
        // This log depends on eventBusEnabled, while the per-handler output depends on
        // eventBusTraceEnabled.
        if (EventBusConfig.eventBusEnabled)
            logWithPid("post(" + event.getClass().getSimpleName() + ")");
        // Forces queued delivery on the bus thread. Clearing cancelled lets a reposted event that
        // was cancelled before reach its handlers again.
        event.requiresPost = true;//回调，在EventBus线程响应回调
        event.cancelled = false; //事件需要重置状态
        queueEvent(event);
    }

    /**
     * Registers a subscriber object to receive callbacks for {@link Event}s.
     */
    public void register(final Object subscriber) {
        // Registration is deferred to the bus thread. An event posted right after register is
        // looked up before that task runs, so it finds no handler for this subscriber.
        mHandler.post(() -> registerSubscriber(subscriber, DEFAULT_SUBSCRIBER_PRIORITY));
    }

    /**
     * Registers a subscriber object to receive callbacks for {@link Event}s with the
     * specified priority.
     */
    public void register(final Object subscriber, final int priority) {
        // Works like register(Object), but with the given priority; larger values are dispatched
        // first.
        mHandler.post(() -> registerSubscriber(subscriber, priority));
    }

    /**
     * Prefixes each message with the process id, for example "[1234] post(Foo)".
     */
    private static void logWithPid(String msg) {
        Logger.info(TAG, "[" + Process.myPid() + "] " + msg);
    }

    /**
     * 根据事件分发优先级对事件进行排序
     */
    private void sortEventHandlersByPriority(final List<EventHandler> eventHandlers) {
        // Collections.sort is stable. It is called after every insertion, so each list stays in
        // dispatch order.
        Collections.sort(eventHandlers, EVENT_HANDLER_COMPARATOR);
    }

    /**
     * 转储相关信息
     */
    public void dump(String prefix, PrintWriter pw) {
        pw.println(dumpInternal(prefix));
    }

    /**
     * Unregisters a subscriber object for any callbacks for {@link Event}s.
     */
    public void unregister(final Object subscriber) {
        // Deferred to the bus thread like register, so tasks already queued for this subscriber
        // can still deliver events to it.
        mHandler.post(() -> unregisterSubscriber(subscriber));
    }

    /**
     * Off the bus thread this calls post; on it, it calls send, which also ends in post, so
     * delivery is queued either way.
     */
    public void sendOntoMainThread(Event event) {
        if (Thread.currentThread().getId() != mHandler.getLooper().getThread().getId()) {
            post(event);
        } else {
            send(event);
        }
    }

    // 取出并移除未处理队列中指定类型的事件
    public List<? extends Event> tryToFetchEvents(final Class<? extends Event> clazz) {
        // Collects every parked event whose class equals clazz exactly, removes those events from
        // the queue and returns them in arrival order. It returns an empty list when none match.
        synchronized (mUnhandleEventList) {
            List<Event> clazzEvents = new ArrayList<>();
            mUnhandleEventList.forEach(event -> {
                if (event.getClass() == clazz)
                    clazzEvents.add(event);
            });
            clazzEvents.forEach(event -> {
                mUnhandleEventList.remove(event);
            });
            return clazzEvents;
        }
    }

    /**
     * 发送事件，等同于{@link #post(Event)}
     */
    public void send(Event event) {
        post(event);
    }

    /**
     * Event base class from which all events should be derived.
     */
    public static class Event implements Cloneable {

        /**
         * 是否走消息队列回调
         */
        public boolean requiresPost;

        /**
         * 是否可以在分发链路上直接消费掉，不再分发，则必须是队列消息
         */
        public boolean cancelled;

        /**
         * 是否输出调试日志
         */
        public boolean trace;

        /**
         * 事件分发前的响应接口
         */
        public void onPreDispatch() {
        }

        /**
         * 事件分发后的响应接口
         */
        public void onPostDispatch() {
        }

        /**
         * Copies all fields shallowly through Object.clone and clears cancelled so the copy
         * dispatches afresh; requiresPost and trace are copied unchanged.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            Event result = (Event) super.clone();
            result.cancelled = false; //事件状态重置
            return result;
        }
    }

    /**
     * 可复用的消息事件，记录分发次数，不支持clone
     */
    public static class ReusableEvent extends Event {

        /**
         * Incremented after each dispatch. This includes the no-handler path, because queueEvent
         * calls onPostDispatch there as well.
         */
        private int mDispatchCount; //记录使用次数

        @Override
        public void onPostDispatch() {
            // For queued delivery this runs on the bus thread after all handler tasks have
            // finished.
            super.onPostDispatch();
            mDispatchCount++;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Always refuses cloning, unlike Event.clone.
            throw new CloneNotSupportedException();
        }
    }
}
