/*
 * Connects an app to a remote questionnaire service. It fetches the surveys meant for this app and
 * caches them in a local database. Later it shows one as a bubble, a score dialog or a full web
 * page. A singleton owns a HandlerThread where remote calls are queued: invokeAfterBind binds on
 * demand, runs the queued work once connected and then unbinds, so each batch of calls gets a
 * fresh binding. getQuestionnaires stores fetched data through processQuestionnaireData, and
 * showQuestionnaire reads that record, checks its show limits and hands it to the main-thread
 * handler. Closing, scoring or opening a survey updates or deletes the stored record on a worker
 * pool.
 */
package com.gardedex.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gardedex.sdk.dao.QuestionClientData;
import com.gardedex.sdk.dao.QuestionnaireDBHelper;
import com.gardedex.sdk.utils.ThreadUtils;
import com.gardedex.sdk.view.BubbleView;
import com.gardedex.sdk.view.ScoreDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;


/**
 * 问卷调查客户端
 */

public class QuestionnaireClient {

    private static final String TAG = "QuestionnaireClient";
    /**
     * Created once by getInstance; only the first call's context is used, and later context
     * arguments are ignored.
     */
    private static QuestionnaireClient mInstance;

    private Context mContext;
    /**
     * UI host for the bubble and dialog, set by showQuestionnaire and cleared by onStop; it is
     * typed as Context, so showBubble checks that it is an Activity.
     */
    private Context mActivity;
    /**
     * Work waiting for a live binding, kept in arrival order; it is only added to and drained on
     * the work thread.
     */
    private List<Runnable> mPendingRunnable;
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    /**
     * Non-null from onServiceConnected until the drain that follows it finishes; invokeAfterBind
     * binds again whenever this is null.
     */
    private IQuestionnaireService questionnaireService;
    /**
     * Explicit package and class name, so bindService always targets that one service component.
     */
    private Intent mIntent = new Intent();

    /**
     * Values of QuestionClientData.getType that pick the bubble or the score dialog when the
     * default style is requested.
     */
    private static final int TYPE_BUBBLE = 1;
    private static final int TYPE_NPS = 2;

    /**
     * Message codes for mMainHandler; each message carries a QuestionClientData in obj.
     */
    private static final int EVENT_SHOW_BUBBLE = 1001;
    private static final int EVENT_SHOW_NPS = 1002;
    private static final int EVENT_SHOW_DIRECT = 1003;    // 直接进入问卷页面

    /**
     * Extra keys placed on the intent that opens the web survey page.
     */
    private static final String EXTRA_URL = "URL";
    private static final String EXTRA_ID = "QID";
    private static final String EXTRA_APPNAME = "APPNAME";

    private QuestionnaireClient(Context context) {
        mIntent.setClassName("com.idea.questionnaire", "com.gardedex.sdk.QuestionnaireDataService");
        // Keeps the application context, so the singleton does not hold the caller's Activity; the
        // Activity needed for UI lives in mActivity instead.
        mContext = context.getApplicationContext();
        mWorkThread = new HandlerThread("RemoteService");
        mWorkThread.start();
        // Binding and remote calls run on this single looper, which serialises every use of
        // mPendingRunnable.
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mPendingRunnable = new ArrayList<>();
    }

    public static QuestionnaireClient getInstance(Context context) {
        if (mInstance == null) {
            synchronized (QuestionnaireClient.class) {
                if (mInstance == null) {
                    mInstance = new QuestionnaireClient(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Performs display work on the main thread, because showQuestionnaire decides what to show on
     * a pool thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case EVENT_SHOW_BUBBLE:
                    Log.d(TAG, "handle msg EVENT_SHOW_BUBBLE");
                    // Drops other queued requests of the same kind, so a burst of show requests
                    // produces one survey.
                    mMainHandler.removeMessages(EVENT_SHOW_BUBBLE);
                    QuestionClientData data = (QuestionClientData) msg.obj;
                    showBubble(data);
                    break;

                case EVENT_SHOW_NPS:
                    Log.d(TAG, "handle msg EVENT_SHOW_NPS");
                    mMainHandler.removeMessages(EVENT_SHOW_NPS);
                    data = (QuestionClientData) msg.obj;
                    showScoreDialog(data);
                    break;

                case EVENT_SHOW_DIRECT:
                    Log.d(TAG, "handle msg EVENT_SHOW_DIRECT");
                    mMainHandler.removeMessages(EVENT_SHOW_DIRECT);
                    data = (QuestionClientData) msg.obj;
                    // Opens the web page directly. NEW_TASK is required because mContext is the
                    // application context, and CLEAR_TASK starts that task afresh.
                    Intent intent = new Intent();
                    intent.setClassName("com.idea.questionnaire", "com.idea.questionnaire.questionnaire.WebQuestionnaireActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(EXTRA_URL, data.getUrl());
                    intent.putExtra(EXTRA_ID, data.getQuestionnaireId());
                    intent.putExtra(EXTRA_APPNAME, mContext.getPackageName());
                    mContext.startActivity(intent);
                    // Effectively final copy for the lambda, because data is reassigned across the
                    // switch cases.
                    QuestionClientData finalData = data;
                    // Once the page is opened, the stored record is deleted so it is not offered
                    // again.
                    ThreadUtils.postOnWorkThreadPool(() -> {
                        QuestionnaireDBHelper.getInstance(mContext).deleteQuestionnaireData(finalData.getQuestionnaireId());
                    });
                    break;

                default:
                    break;
            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The proxy is set before the drain is posted, so the queued runnables find it
            // non-null.
            questionnaireService = IQuestionnaireService.Stub.asInterface(service);
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs queued calls in order, removing each only after it returns; the
                    // runnables queued here catch their own exceptions, so one failed call does
                    // not stop the rest.
                    while (mPendingRunnable.size() > 0) {
                        Runnable runnable = mPendingRunnable.get(0);
                        runnable.run();
                        mPendingRunnable.remove(runnable);
                    }

                    // After draining, the binding is released, so the next invokeAfterBind sees
                    // null and binds again.
                    questionnaireService = null;

                    if (mContext != null) {
                        mContext.unbindService(mServiceConnection);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service process went away; clearing the proxy makes the next request rebind.
            questionnaireService = null;
        }
    };

    /**
     * Queues a runnable that needs questionnaireService and starts a bind when no proxy is held;
     * the runnable itself executes later, in the drain posted by onServiceConnected.
     */
    private void invokeAfterBind(final Runnable runnable) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mPendingRunnable.add(runnable);

                if (questionnaireService == null && mContext != null) {
                    // When bindService returns false, every queued runnable is discarded without
                    // running, so callers such as getQuestionnaires get no callback.
                    if (!mContext.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                        while (mPendingRunnable.size() > 0) {
                            Runnable runnable = mPendingRunnable.get(0);
                            mPendingRunnable.remove(runnable);
                        }
                    }
                }
            }
        });

    }

    /**
     * Runs on the work thread inside a queued call. It parses each item's JSON and keeps only
     * items whose appName equals this package. It returns the id and trigger condition of each
     * kept item and stores display data for ids not yet in the database.
     */
    private List<ResultData> processQuestionnaireData(List<QuestionnaireData> qaDataList) {
        List<ResultData> resultDataList = new ArrayList<>();
        List<QuestionClientData> localDataList = new ArrayList<>();
        String appName = mContext.getPackageName();
        // Read once, so the loop can skip ids already stored; those rows keep their existing show
        // count and timestamp.
        List<String> existingIds = QuestionnaireDBHelper.getInstance(mContext).getAllQuestionnaireIds();
        for (QuestionnaireData data : qaDataList) {
            ResultData resultData = new ResultData();
            QuestionTitleBean questionTitleBean = parseQuestionTitle(data.getQuestionnaire());
            QuestionClientData clientData = new QuestionClientData();
            resultData.setQuestionnaireId(data.getQuestionnaireId());
            // An item whose JSON parses to null still yields a ResultData carrying only its id,
            // but nothing is stored for it.
            if (questionTitleBean != null) {
                if (!TextUtils.equals(appName, questionTitleBean.getAppName())) { // 只处理本应用相关的问卷
                    continue;
                }
                // 返回调用条件， 由客户端自定义实现
                resultData.setTriggerCondition(questionTitleBean.getTriggerCond());

                // 构建客户端问卷数据，后期将用于展示问卷
                List<QuestionDetailBean> questionDetailBeanList = questionTitleBean.getQuestions();
                clientData.setQuestionnaireId(data.getQuestionnaireId());
                clientData.setType(questionTitleBean.getType());
                clientData.setUrl(data.getUrl());
                // Only the first question feeds the score dialog; with 10 answers, for example,
                // the max score becomes 10.
                if (questionDetailBeanList != null && questionDetailBeanList.size() > 0) {
                    clientData.setTitle(questionDetailBeanList.get(0).getTitle());
                    if (questionDetailBeanList.get(0).getAnswers() != null) {
                        clientData.setMaxScore(questionDetailBeanList.get(0).getAnswers().size());
                    }
                    if (questionDetailBeanList.get(0).getScoreDesc() != null) {
                        clientData.setMaxDesc(questionDetailBeanList.get(0).getScoreDesc().getMaxDesc());
                        clientData.setMinDesc(questionDetailBeanList.get(0).getScoreDesc().getMinDesc());
                    }
                }
                clientData.setSuccessTip(questionTitleBean.getSubmitSuccTip()); // 问卷提交成功提示
                clientData.setFailTip(questionTitleBean.getSubmitFailTip()); // 问卷提交失败提示
                clientData.setTriggerCond(questionTitleBean.getTriggerCond());
                // A maxShow of 0 falls back to 3 showings.
                if (questionTitleBean.getMaxShow() != 0) {
                    clientData.setMaxShow(questionTitleBean.getMaxShow());
                } else {
                    clientData.setMaxShow(3);
                }
                // New records start unshown, so the limit check in showQuestionnaire passes the
                // first time.
                clientData.setShowCount(0);
                if (!existingIds.contains(data.getQuestionnaireId()))
                    localDataList.add(clientData);
            }
            resultDataList.add(resultData);
        }
        Log.d(TAG, "processQuestionnaireData clientDataList: " + localDataList);
        if (localDataList.size() > 0) {
            // The insert runs on the pool after this method may already have returned, so the rows
            // appear asynchronously.
            ThreadUtils.postOnWorkThreadPool(() -> {
                QuestionnaireDBHelper.getInstance(mContext).insertQuestionnaireData(localDataList);
            });
        }
        Log.d(TAG, "processQuestionnaireData resultDataList: " + resultDataList);
        return resultDataList;
    }

    /**
     * Requires mActivity set by showQuestionnaire and not yet cleared by onStop.
     */
    private void showBubble(QuestionClientData data) {
        if (mActivity == null) {
            Log.w(TAG, "mActivity cannot be null, return");
            return;
        }
        BubbleView bubble = new BubbleView();
        bubble.setOnClickListener(new BubbleView.OnBubbleListener() {
            @Override
            public void onBubble() {
                Log.d(TAG, "showBubble onBubble");
                Intent intent = new Intent();
                intent.setClassName("com.idea.questionnaire", "com.idea.questionnaire.questionnaire.WebQuestionnaireActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(EXTRA_URL, data.getUrl());
                intent.putExtra(EXTRA_ID, data.getQuestionnaireId());
                // Passes an empty app name here, while the direct path in mMainHandler passes the
                // package name.
                intent.putExtra(EXTRA_APPNAME, "");
                mContext.startActivity(intent);
                ThreadUtils.postOnWorkThreadPool(() -> {
                    QuestionnaireDBHelper.getInstance(mContext).deleteQuestionnaireData(data.getQuestionnaireId());
                });

            }

            @Override
            public void onClose() {
                Log.d(TAG, "showBubble onClose");
                ThreadUtils.postOnWorkThreadPool(() -> {
                    // A close counts as one showing: the new count is the value read at show time
                    // plus one.
                    QuestionnaireDBHelper.getInstance(mContext).updateShowCount(data.getQuestionnaireId(), data.getShowCount() + 1);
                });
            }
        });
        if (mActivity instanceof Activity) {
            bubble.show((Activity) mActivity);
        } else
            Log.e(TAG, "must be Activity");
    }

    private void showScoreDialog(QuestionClientData data) {
        if (mActivity == null) {
            Log.w(TAG, "mActivity cannot be null, return");
            return;
        }

        // The scale length comes from the answer count stored by processQuestionnaireData.
        ScoreDialog dialog = new ScoreDialog(mActivity);
        dialog.setTitle(data.getTitle())
                .setNegativeTip(data.getMinDesc())
                .setPositiveTip(data.getMaxDesc())
                .setTotalScores(data.getMaxScore())
                .setOnClickListener(new ScoreDialog.OnScoreListener() {
                    @Override
                    public void onClose() {
                        Log.d(TAG, "showScoreDialog onClose");
                        ThreadUtils.postOnWorkThreadPool(() -> {
                            QuestionnaireDBHelper.getInstance(mContext).updateShowCount(data.getQuestionnaireId(), data.getShowCount() + 1);
                        });
                    }

                    @Override
                    public void onScore(int score) {
                        Log.d(TAG, "showScoreDialog onScore");
                        if (mActivity != null) {
                            // new Handler() binds to the current thread's Looper. One second later
                            // the dialog closes and a toast appears, using the SDK string when no
                            // success tip is stored.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    if (!TextUtils.isEmpty(data.getSuccessTip())) {
                                        Toast.makeText(mActivity, data.getSuccessTip(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mActivity, R.string.questionsdk_submitSuccessTip, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 1000);

                            // 构建问卷上传数据
                            QuestionnaireData result = new QuestionnaireData();
                            // The result JSON holds one question at index 0 whose single input is
                            // the score as text; a score of 8 gives inputX "8".
                            result.setQuestionnaireId(data.getQuestionnaireId());
                            ScoreResultBean.QuestionInput input = new ScoreResultBean.QuestionInput();
                            input.setInputX(String.valueOf(score));
                            List<ScoreResultBean.QuestionInput> inputs = new ArrayList<>();
                            inputs.add(input);
                            ScoreResultBean.QuestionResult questionResult = new ScoreResultBean.QuestionResult();
                            questionResult.setIndex(0);
                            questionResult.setUserInput(inputs);
                            List<ScoreResultBean.QuestionResult> questionResults = new ArrayList<>();
                            questionResults.add(questionResult);
                            ScoreResultBean resultBean = new ScoreResultBean();
                            resultBean.setQuestionnaireId(data.getQuestionnaireId());
                            resultBean.setQuestions(questionResults);
                            result.setResult(new Gson().toJson(resultBean));
                            // The upload goes through the bind queue, and the record is deleted
                            // right after queuing, whatever the upload's outcome.
                            uploadNPSResult(result);

                            ThreadUtils.postOnWorkThreadPool(() -> {
                                QuestionnaireDBHelper.getInstance(mContext).deleteQuestionnaireData(data.getQuestionnaireId());
                            });
                        }
                    }
                }).show();

    }

    /**
     * Queues the upload through invokeAfterBind; failures are only printed and never reported back
     * to the caller.
     */
    private void uploadNPSResult(QuestionnaireData result) {
        Log.d(TAG, "uploadNPSResult");
        if (result == null) {
            Log.w(TAG, "result cannot be null, return");
            return;
        }
        invokeAfterBind(new Runnable() {
            @Override
            public void run() {
                try {
                    questionnaireService.uploadQuestionnaireResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private QuestionTitleBean parseQuestionTitle(String questionnaire) {
        // Gson throws JsonSyntaxException on malformed JSON; inside getQuestionnaires that
        // exception is caught, and the callback is never called.
        return new Gson().fromJson(questionnaire, QuestionTitleBean.class);
    }

    /**
     * The callback runs on the work thread with the filtered list, and a null list from the
     * service yields an empty list.
     */
    public void getQuestionnaires(final GetResultCallback callback) {
        if (callback == null) {
            Log.w(TAG, "callback cannot be null, return");
            return;
        }

        invokeAfterBind(new Runnable() {
            @Override
            public void run() {
                try {
                    List<QuestionnaireData> qaDataList = questionnaireService.getQuestionnaireData(mContext.getPackageName());
                    if (qaDataList != null) {
                        Log.d(TAG, "getQuestionnaires qaDataList: " + qaDataList.size());
                    } else {
                        Log.d(TAG, "getQuestionnaires qaDataList == null");
                        callback.onGetResult(new ArrayList<>());
                        return;
                    }
                    List<ResultData> resultDataList = processQuestionnaireData(qaDataList);
                    callback.onGetResult(resultDataList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the host, so a pending show returns early once the Activity has stopped; call it from
     * the host's onStop.
     */
    public void onStop() {
        Log.w(TAG, "Activity onStop!");
        mActivity = null;
    }

    public void showQuestionnaire(final Context activity, final String questionnaireId, final ShowResultCallback callback) {
        showQuestionnaire(activity, questionnaireId, true, callback);
    }

    /**
     * When defStyle is true, the stored type picks a bubble or a score dialog; when false, the web
     * page opens directly. The callback runs on a pool thread and is not called at all when no
     * record exists for the id.
     */
    public void showQuestionnaire(final Context activity, final String questionnaireId,
                                  final boolean defStyle, final ShowResultCallback callback) {
        if (callback == null || activity == null) {
            Log.w(TAG, "callback and activity can not be null, return");
            return;
        }
        mActivity = activity;

        ThreadUtils.postOnWorkThreadPool(new Runnable() {
            @Override
            public void run() {
                QuestionClientData data = QuestionnaireDBHelper.getInstance(mContext).getQuestionnaireData(questionnaireId);
                if (data != null) {
                    int showCount = data.getShowCount();
                    int maxShow = data.getMaxShow();
                    // With maxShow 3 and showCount 3, this reports false without showing anything.
                    if (showCount >= maxShow) {
                        callback.onShowResult(false);
                        Log.d(TAG, "showQuestionnaire show count is maxed");
                        return;
                    }
                    long currentTime = System.currentTimeMillis();
                    long showTime = data.getShowTimestamp();
                    // 24*60*60*1000 is 86,400,000 ms, one day: if the last showing was at most a
                    // day ago, nothing is shown and the callback gets true.
                    if (showTime + 24 * 60 * 60 * 1000 >= currentTime) {
                        callback.onShowResult(true);
                        Log.d(TAG, "showQuestionnaire show time is expired");
                        return;
                    }

                    int type = data.getType();
                    Message msg = Message.obtain();
                    // With defStyle and a type other than bubble or NPS, msg.what stays 0, which
                    // the handler ignores; the timestamp is still updated.
                    if (defStyle) {
                        if (type == TYPE_BUBBLE) {
                            mMainHandler.removeMessages(EVENT_SHOW_BUBBLE);
                            msg.what = EVENT_SHOW_BUBBLE;
                        } else if (type == TYPE_NPS) {
                            mMainHandler.removeMessages(EVENT_SHOW_NPS);
                            msg.what = EVENT_SHOW_NPS;
                        }
                    } else {
                        mMainHandler.removeMessages(EVENT_SHOW_DIRECT);
                        msg.what = EVENT_SHOW_DIRECT;
                    }
                    // Stamps the requested id onto the record, so the later deletes and count
                    // updates target the right row.
                    data.setQuestionnaireId(questionnaireId);
                    msg.obj = data;
                    mMainHandler.sendMessage(msg);

                    // Records this showing time, which starts the one-day quiet period checked
                    // above.
                    ThreadUtils.postOnWorkThreadPool(() -> {
                        QuestionnaireDBHelper.getInstance(mContext).updateShowTimestamp(data.getQuestionnaireId(), currentTime);
                    });

                    // showCount is below maxShow at this point, so this always reports true.
                    callback.onShowResult(showCount + 1 <= data.getMaxShow());
                    Log.d(TAG, "showQuestionnaire show success");
                }
            }
        });
    }

    /**
     * Per-questionnaire entry returned by getQuestionnaires: the id plus the trigger condition
     * string, which is left for the host app to interpret.
     */
    public class ResultData {
        private String mQuestionnaireId;
        private String mCondition;

        public String getQuestionnaireId() {
            return mQuestionnaireId;
        }

        public String getTriggerCondition() {
            return mCondition;
        }

        public void setQuestionnaireId(String id) {
            mQuestionnaireId = id;
        }

        public void setTriggerCondition(String condition) {
            mCondition = condition;
        }
    }

    /**
     * Receives the list on the work thread, and is not called when the bind or the remote call
     * fails.
     */
    public interface GetResultCallback {
        void onGetResult(List<ResultData> resultDataList);
    }

    /**
     * Called from a pool thread.
     */
    public interface ShowResultCallback {
        void onShowResult(boolean isSuccess);
    }
}
