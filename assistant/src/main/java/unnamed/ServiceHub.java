/*
 * Picks one implementation of a registered interface through ServiceLoader, preferring the one
 * whose reported request type fits whether a fixed package is installed. A single shared instance
 * comes from getInstance, and its holder class creates that instance on first use. The constructor
 * registers the allowed interfaces and checks for the package once.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.ServiceLoader;

public class ServiceHub extends ClassMapBase{
    public static final String TAG = "be1";
    public boolean appServiceInstalled=false;

    public static final class InstanceHolder {
        public static final ServiceHub instance = new ServiceHub();
    }


    public static final ServiceHub getInstance() {
        return InstanceHolder.instance;
    }

    public ServiceHub() {
        map.put(BluetoothStateProvider.class,null);
        map.put(SleepDataProvider.class,null);
        map.put(PoiAlgorithm.class,null);
        map.put(StepDataSource.class,null);
        appServiceInstalled = PackageInfoUtils.isAppAvailable(AppContext.getApplication(),"com.transsion.kolun.aiservice");
        //初始化map
    }

    /**
     * Loads implementations again on each call and asks each one, by reflection, for
     * serviceRequestType("1"). The loop stops at the first implementation whose type equals the
     * string chosen by appServiceInstalled. With no match, the last implementation loaded is
     * returned, and null is returned only when none exist. Reflection exceptions are printed and
     * the loop continues.
     */
    @Override
    public <T> T getService(Class<T> clz) {
      final Iterable<T> impls;
        if(!map.containsKey(clz)){
            throw new IllegalArgumentException(clz.getSimpleName() + " is not init in Constructor!");
        }
        Logger.log(TAG,"class : "+clz.getSimpleName()+", current : "+Thread.currentThread());
        impls = ServiceLoader.load(clz);
        Iterator<T> its = impls.iterator();
        T rs = null;
        while (its.hasNext()) {

            try{
                rs = its.next();
                Method method = rs.getClass().getMethod("serviceRequestType",String.class);
                String requestType = (String)  method.invoke(rs,"1");
                Logger.log(TAG,"requestTye = "+requestType+", appServiceInstall : "+appServiceInstalled);
                if(appServiceInstalled){
                    if("oxygen".equals(requestType)){
                        break;
                    }
                }else {
                    if("kolun".equals(requestType)){
                        break;
                    }
                }
            }catch (InvocationTargetException e){
                e.printStackTrace();
            }catch (NoSuchMethodException e){
                e.printStackTrace();
            }catch (IllegalAccessException e){
                e.printStackTrace();
            }
        }
        if (rs != null) {
            Logger.log(TAG, "loaded " + rs.getClass().getSimpleName());
        } else
            Logger.log(TAG, "loaded not find service");
        return rs;
    }


}
