/*
 * Stand-in for the questionnaire app's data service (app com.idea.questionnaire, class
 * com.gardedex.sdk.QuestionnaireDataService) that the questionnaire SDK binds through IQuestionnaireService.
 * It answers getQuestionnaireData with the questionnaires put in with publish, and keeps every uploaded result
 * in uploadedResults. It speaks the same binder protocol as IQuestionnaireService (descriptor, codes 1 and 2, and
 * QuestionnaireData parcelled as id, questionnaire text, url, result).
 */
package com.gardedex.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDataService extends Service {
    static final String DESCRIPTOR = "com.gardedex.sdk.IQuestionnaireService";
    static final int TRANSACTION_getQuestionnaireData = 1;
    static final int TRANSACTION_uploadQuestionnaireResult = 2;

    /** One questionnaire as the service hands it out: {id, questionnaire JSON, url, result}. */
    private static final List<String[]> questionnaires = new ArrayList<>();
    /** Uploaded results: {questionnaire id, result JSON}. */
    public static final List<String[]> uploadedResults = new ArrayList<>();

    public static void publish(String questionnaireId, String questionnaireJson, String url) {
        synchronized (questionnaires) {
            questionnaires.add(new String[]{questionnaireId, questionnaireJson, url, null});
        }
    }

    public static void clear() {
        synchronized (questionnaires) {
            questionnaires.clear();
        }
        synchronized (uploadedResults) {
            uploadedResults.clear();
        }
    }

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getQuestionnaireData: {
                    data.enforceInterface(DESCRIPTOR);
                    data.readString();
                    List<String[]> list;
                    synchronized (questionnaires) {
                        list = new ArrayList<>(questionnaires);
                    }
                    reply.writeNoException();
                    reply.writeInt(list.size());
                    for (String[] item : list) {
                        reply.writeInt(1);
                        for (String field : item) {
                            reply.writeString(field);
                        }
                    }
                    return true;
                }
                case TRANSACTION_uploadQuestionnaireResult: {
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        String id = data.readString();
                        data.readString();
                        data.readString();
                        String result = data.readString();
                        synchronized (uploadedResults) {
                            uploadedResults.add(new String[]{id, result});
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
