/*
 * Implements BluetoothService by forwarding each request to
 * AiServiceInvokeCall.invokeAsyncBluetoothServiceApi under a remote method name. The result
 * arrives later through the caller's callback. In getBluetoothDesc, the address follows the
 * callback as the only extra argument.
 */
package com.transsion.kolun.assistant.requirement.impl;

import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.kolun.assistant.requirement.oxygenbus.AiServiceInvokeCall;

import unnamed.BluetoothService;

public class BluetoothInterfaceImpl implements BluetoothService {
    public void getBluetoothDesc(String address, ApiCallback callback) {
        AiServiceInvokeCall.invokeAsyncBluetoothServiceApi("getBluetoothDescFromAddress", callback, address);
    }

    public void getAllBluetoothDesc(ApiCallback callback) {
        AiServiceInvokeCall.invokeAsyncBluetoothServiceApi("listAllBluetoothDesc", callback);
    }
}
