/*
 * Runs one TCP connection on its own thread. It resolves the host, connects with a 20-second
 * timeout, obtains the streams, marks the link connected, calls onConnected, and starts a
 * 60-second alive check. It then reads in a loop and passes each chunk to the callback. Every
 * outward event goes through helpers that act only while mTcpConnection and mCallback are set.
 * setThreadDie clears both, so a detached thread goes silent. Failures map to Socket_Fail codes
 * through TcpConnection.disconnectAndCallback, which detaches this thread before calling
 * onDisconnected.
 */
package com.synedex.pushlib.pushcore;

import android.util.Log;

import com.synedex.pushlib.util.EpushUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

public class WorkThread extends Thread {

    private String mTcpHost;
    private int mTcpPort;
    /**
     * close sets this flag. It is checked before and after the blocking connect, so a thread
     * closed in the meantime stops instead of reporting success.
     */
    private boolean needdisconnect = false;
    private Socket mSocket;
    private InputStream mInStream;
    private OutputStream mOutStream;

    private EpushCallback mCallback;
    private TcpConnection mTcpConnection;
    private WorkThread workThread = this;

    public WorkThread(TcpConnection connection, EpushCallback callback, String host, int port) {
        super(WorkThread.class.getSimpleName());
        mTcpConnection = connection;
        mCallback = callback;
        mTcpHost = host;
        mTcpPort = port;
    }


    public OutputStream getOutStream() {
        return mOutStream;
    }

    @Override
    public void run() {
        try {
            if (needdisconnect) {
                close();
                return;
            }
            setTcpState(TcpConnection.TCPConnecting);

            InetAddress ia = InetAddress.getByName(mTcpHost);
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(ia, mTcpPort), 20000);
            EpushUtil.loge("qob", "连接完成");

            if (needdisconnect) {
                EpushUtil.loge("qob", "连接成功后，需要断开");
                close();
                return;
            }

        } catch (IOException | NullPointerException e) {
            ThrowableExtension.printStackTrace(e);
            setTcpState(TcpConnection.TCPDisConnect);
            EpushUtil.loge("qob", "Socket连接异常:" + e.toString() + e.getClass().getName() + Thread.currentThread());
            // Only an exact SocketTimeoutException, such as the 20-second connect timeout, reports
            // Socket_Fail_Connect_TimeOut. An unknown host or a refused connection reports
            // Socket_Fail_Connect_Other.
            if (e.getClass() == SocketTimeoutException.class) {
                disconnectAndCallback(TcpConnection.Socket_Fail_Connect_TimeOut);
            } else {
                disconnectAndCallback(TcpConnection.Socket_Fail_Connect_Other);
            }
            return;
        }
        try {
            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();
            EpushUtil.loge("qob", "流获取成功");
        } catch (IOException e) {
            EpushUtil.loge("qob", "流获取失败");
            setTcpState(TcpConnection.TCPDisConnect);
            ThrowableExtension.printStackTrace(e);
            disconnectAndCallback(TcpConnection.Socket_Fail_Stream_Get);
            return;
        }

        // The streams are stored before the state becomes connected, so TcpConnection.write finds
        // an output stream once the link counts as connected.
        setTcpState(TcpConnection.TCPConnected);
        connSucc();
        checkAlive();
        // One 4096-byte buffer is reused for every read.
        final byte[] tmpBuff = new byte[4096];

        try {
            while (true) {
                // close() sets mInStream to null, and readFaild reports only while this thread is
                // still attached.
                if (mInStream == null) {
                    Log.d("qob", "mInStream: is null");
                    readFaild();
                    break;
                }
                int len = mInStream.read(tmpBuff);
                // read returns -1 at end of stream. Turning that into an IOException sends it down
                // the same Socket_Fail_Stream_Read path as other read errors.
                if (len < 0) { // 流断开
                    throw new IOException("stream closed");
                } else {
                    // Exactly len bytes are copied because the next read overwrites tmpBuff. For
                    // example, a 100-byte read delivers a new 100-byte array.
                    byte[] data = new byte[len];
                    System.arraycopy(tmpBuff, 0, data, 0, len);
                    onReceiveData(data);
                }
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            setTcpState(TcpConnection.TCPDisConnect);
            // When setThreadDie closes the socket, the blocked read throws and the loop ends here
            // without a callback, because the helpers see a detached thread.
            disconnectAndCallback(TcpConnection.Socket_Fail_Stream_Read);

        }
    }

    private void checkAlive() {
        cancelTimer();
        reconnTimer = new Timer();
        // The first check runs 60 s after connecting and then every 60 s. Once this thread has
        // ended or been interrupted, the check marks the link disconnected and cancels its task.
        reconnTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                System.out.println(".....60s后重新检测是否 连接还在......");
                if (workThread == null) {
                    setTcpState(TcpConnection.TCPDisConnect);
                } else {
                    boolean alive = workThread.isAlive();
                    boolean isInterrupted = workThread.isInterrupted();
                    if (!alive || isInterrupted) {
                        setTcpState(TcpConnection.TCPDisConnect);
                        cancel();
                    }
                }
            }
        }, 60 * 1000, 60 * 1000);

    }


    private Timer reconnTimer;

    private void cancelTimer() {
        if (reconnTimer != null) {
            reconnTimer.cancel();
            reconnTimer = null;
        }
    }

    /**
     * This runs on the caller's thread, called from TcpConnection.write, not on this reading
     * thread.
     */
    public boolean write(byte[] data) {
        try {
            if (mOutStream == null) {
                Log.d("qob", "mOutStream: is null");
                writeFailed();
                return false;
            } else {
                mOutStream.write(data);
                mOutStream.flush();
                // Success and failure are reported only while the thread is attached, so a write
                // on a detached thread just returns its result.
                if (isWorked()) {
                    mCallback.onWriteSuccess(mTcpConnection);
                }
                return true;
            }

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            writeFailed();
        }
        return false;
    }

    /**
     * Unlike a read failure, this only sets the state and calls onWriteFailed. It does not close
     * the socket or report onDisconnected.
     */
    private void writeFailed() {
        if (isWorked()) {
            setTcpState(TcpConnection.TCPDisConnect);
            mCallback.onWriteFailed(mTcpConnection);
        }
    }

    private void readFaild() {
        if (isWorked()) {
            setTcpState(TcpConnection.TCPDisConnect);
            disconnectAndCallback(TcpConnection.Socket_Fail_Inpust_Stream_Null);
        }
    }

    private boolean isWorked() {
        if (mCallback == null || mTcpConnection == null) {
            return false;
        }
        return true;
    }

    private void close() {
        // Locking on TcpConnection.class serializes close calls from every WorkThread, such as
        // setThreadDie from a caller and close from run().
        synchronized (TcpConnection.class) {
            cancelTimer();
            // The thread is detached before anything is closed, so exceptions that closing causes
            // in connect or read reach no callback.
            setNullHandle();
            needdisconnect = true;
            try {
                if (mSocket != null)
                    mSocket.close();

                if (mInStream != null) {
                    mInStream.close();
                    mInStream = null;
                }

                if (mOutStream != null) {
                    mOutStream.close();
                    mOutStream = null;
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                mOutStream = null;
            }
            interrupt();
        }
    }

    public void setThreadDie() {
        // Clearing these fields first turns the state write inside close into a no-op. The
        // TcpConnection that called this keeps the state it set itself.
        this.mTcpConnection = null;
        this.mCallback = null;
        this.close();
    }

    private void setNullHandle() {
        setTcpState(TcpConnection.TCPDisConnect);
        mTcpConnection = null;
        mCallback = null;
    }

    /**
     * Like the helpers below, this forwards only while both mTcpConnection and mCallback are still
     * set.
     */
    private void disconnectAndCallback(int type) {
        if (mTcpConnection != null && mCallback != null) {
            mTcpConnection.disconnectAndCallback(type);
        }
    }

    private void setTcpState(int state) {
        if (mTcpConnection != null && mCallback != null) {
            mTcpConnection.setTcpState(state);
        }
    }

    private void connSucc() {
        if (mTcpConnection != null && mCallback != null) {
            mCallback.onConnected(mTcpConnection);
        }
    }

    private void onReceiveData(byte[] data) {
        if (mTcpConnection != null && mCallback != null) {
            mCallback.onReceiveData(mTcpConnection, data);
        }
    }

}
