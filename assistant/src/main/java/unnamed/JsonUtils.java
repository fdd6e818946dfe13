package unnamed;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

/**
 * JSON helpers: the statics (parseObject, parseArray, toJSONString) are fastjson's JSON;
 * getInstance() is the shared Gson for the data center's beans.
 */
public abstract class JsonUtils extends JSON {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
