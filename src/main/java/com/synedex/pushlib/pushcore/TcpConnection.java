/*
 * Tracks one TCP link's state and holds at most one WorkThread, which does the blocking connect
 * and reads. connect replaces any earlier thread, disconnect detaches and closes it, and write
 * hands bytes to the current thread. Events reach the EpushCallback given to the constructor.
 */
package com.synedex.pushlib.pushcore;

import android.util.Log;

import com.synedex.pushlib.util.EpushUtil;

public class TcpConnection {


    /**
     * These are the values of tcpConnectState. WorkThread moves the state through connecting to
     * connected, and every failure path sets TCPDisConnect.
     */
    public static final int TCPDisConnect = 1;
    public static final int TCPConnected = 2;
    public static final int TCPConnecting = 3;


    /**
     * These failure codes are passed as the type argument of onDisconnected.
     */
    public static final int Socket_Fail_Connect_Other = 0;
    public static final int Socket_Fail_Connect_TimeOut = 1;
    public static final int Socket_Fail_Stream_Get = 2;
    public static final int Socket_Fail_Stream_Read = 3;
    public static final int Socket_Fail_Inpust_Stream_Null = 4;
    public static final int Socket_Fail_Send_On_Disconn = 5;


    public int tcpConnectState = TCPDisConnect;
    private WorkThread mWorkThread;
    private EpushCallback mCallback;


    public TcpConnection(EpushCallback callback) {
        Log.d("qob", "TcpConnection Create");
        setTcpState(TCPDisConnect);
        mCallback = callback;
    }

    public synchronized boolean connect(String tcpHost, int tcpPort) {
        boolean ret = false;
        EpushUtil.loge("qob", "开始连接 Host：" + tcpHost + " Port " + tcpPort + " Thread name" + android.os.Process.myPid());
        // A null host or port 0 returns false and leaves the current thread and state unchanged.
        if (tcpHost != null && tcpPort != 0) {
            // The old thread is torn down first, so only the newest thread can report events. A
            // true result means a thread started, not that the socket connected; the outcome
            // arrives later through onConnected or onDisconnected.
            disconnect();
            mWorkThread = new WorkThread(this, mCallback, tcpHost, tcpPort);
            mWorkThread.start();
            ret = true;
        }
        return ret;
    }

    public boolean write(byte[] data) {
        WorkThread workThread;
        synchronized (this) {
            // Before the thread has its streams, and after disconnect, there is no output stream.
            // The write then fails at once and reports onWriteFailed.
            if (mWorkThread == null || mWorkThread.getOutStream() == null) {
                setTcpState(TCPDisConnect);
                mCallback.onWriteFailed(this);
                return false;
            }
            workThread = mWorkThread;
        }
        // the actual write happens outside the lock
        return workThread.write(data);
    }

    public void disconnectAndCallback(int type) {
        disconnect();
        mCallback.onDisconnected(this, type);
    }

    public synchronized void disconnect() {
        setTcpState(TCPDisConnect);
        if (mWorkThread != null) {
            // setThreadDie clears the thread's connection and callback before closing its socket.
            // Anything the old thread does afterwards is dropped.
            mWorkThread.setThreadDie();
            mWorkThread = null;
        }
    }

    public boolean isConnected() {
        return tcpConnectState == TCPConnected;
    }

    public boolean isConnecting() {
        return tcpConnectState == TCPConnecting;
    }

    public boolean isDisconnect() {
        return tcpConnectState == TCPDisConnect;
    }

    public synchronized void setTcpState(int state) {
        tcpConnectState = state;
    }
}
