package com.evmeto.util;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.Stub;

/**
 * @summary base of the SOAP stubs of the CT web service: posts each call to its endpoint address
 * through CtwsSoapClient. The endpoint address is its one property.
 */
public abstract class CtwsSoapStub implements Stub {

    protected final CtwsSoapClient client;

    protected CtwsSoapStub(String endpoint) {
        client = new CtwsSoapClient(new XMLGetter(), endpoint);
    }

    @Override
    public void _setProperty(String name, Object value) {
        if (!ENDPOINT_ADDRESS_PROPERTY.equals(name))
            throw new JAXRPCException("Unsupported property: " + name);
        client.setUrl((String) value);
    }

    @Override
    public Object _getProperty(String name) {
        if (!ENDPOINT_ADDRESS_PROPERTY.equals(name))
            throw new JAXRPCException("Unsupported property: " + name);
        return client.getUrl();
    }

    @Override
    public Iterator _getPropertyNames() {
        return Collections.singleton(ENDPOINT_ADDRESS_PROPERTY).iterator();
    }

    protected interface Call {
        CtwsSoapClient.Answer run() throws Exception;
    }

    // a call that cannot reach the service or read its answer throws RemoteException
    protected static CtwsSoapClient.Answer call(Call call) throws RemoteException {
        try {
            return call.run();
        } catch (Exception e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }
}
