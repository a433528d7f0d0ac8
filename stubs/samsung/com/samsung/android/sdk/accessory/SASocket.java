// Stand-in for the Samsung accessory SDK's SASocket: one in-process connection to a peer. The peer
// side delivers bytes with receive(), reads what the agent sent with getSentMessages(), and drops
// the link with connectionLost().
package com.samsung.android.sdk.accessory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SASocket {

    /**
     * One message sent by the agent: the channel and the bytes.
     */
    public static class Message {
        public final int channelId;
        public final byte[] data;

        Message(int channelId, byte[] data) {
            this.channelId = channelId;
            this.data = data;
        }
    }

    private String mName;
    private SAPeerAgent mPeerAgent;
    private boolean mConnected = true;
    private final List<Message> mSentMessages = Collections.synchronizedList(new ArrayList<Message>());

    protected SASocket(String name) {
        mName = name;
    }

    void setPeerAgent(SAPeerAgent peerAgent) {
        mPeerAgent = peerAgent;
    }

    public SAPeerAgent getConnectedPeerAgent() {
        return mPeerAgent;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void send(int channelId, byte[] data) throws IOException {
        if (!mConnected) {
            throw new IOException("Socket " + mName + " is closed");
        }
        mSentMessages.add(new Message(channelId, data));
    }

    public void close() {
        mConnected = false;
    }

    /**
     * Peer side: hands bytes to the agent as if they arrived on the given channel.
     */
    public void receive(int channelId, byte[] data) {
        onReceive(channelId, data);
    }

    /**
     * Peer side: the messages the agent has sent, oldest first.
     */
    public List<Message> getSentMessages() {
        synchronized (mSentMessages) {
            return new ArrayList<>(mSentMessages);
        }
    }

    /**
     * Peer side: drops the link and tells the agent why.
     */
    public void connectionLost(int reason) {
        mConnected = false;
        onServiceConnectionLost(reason);
    }

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int reason);
}
