// Stand-in for the Samsung accessory SDK's SAAgent: a service that accepts peer connections,
// each served by a new instance of the socket class given to the constructor. A peer connects
// in-process through connectPeer().
package com.samsung.android.sdk.accessory;

import android.app.Service;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public abstract class SAAgent extends Service {

    public static final int CONNECTION_SUCCESS = 0;

    private String mName;
    private Class<? extends SASocket> mSocketClass;

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        mName = name;
        mSocketClass = socketClass;
    }

    /**
     * Accepts a connection from the peer: makes a socket of the agent's socket class (an inner
     * class gets this agent as its outer instance) and reports it to onServiceConnectionResponse.
     */
    public SASocket connectPeer(SAPeerAgent peerAgent) {
        SASocket socket;
        try {
            Class<?> outer = mSocketClass.getEnclosingClass();
            if (outer != null && !Modifier.isStatic(mSocketClass.getModifiers())) {
                Constructor<? extends SASocket> constructor = mSocketClass.getDeclaredConstructor(outer);
                constructor.setAccessible(true);
                socket = constructor.newInstance(this);
            } else {
                Constructor<? extends SASocket> constructor = mSocketClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                socket = constructor.newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create socket " + mSocketClass.getName() + " for " + mName, e);
        }
        socket.setPeerAgent(peerAgent);
        onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
        return socket;
    }

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);

    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
    }

    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
    }
}
