package unnamed;

import com.transsion.kolun.aidatacenter.exported.data.SleepData;

/**
 * The data center's sleep data and module capabilities; ServiceHub picks the back-end.
 */
public interface SleepDataProvider {
    SleepData getSleepData();

    String getFanOutCapability(int moduleId);

    String serviceRequestType(String serviceName);
}
