package com.synedex.pushlib.pushcore;

/**
 * Connection events from TcpConnection. Connect, data and disconnect events run on WorkThread,
 * write results on the writing thread; type is a Socket_Fail_* code.
 */
public interface EpushCallback {


	/**
	 * TCP连接成功后的回调
	 * @param connection
	 */
	void onConnected(TcpConnection connection);

	/**
	 * TCP已关闭后的回调
	 * @param connection
	 */
	void onDisconnected(TcpConnection connection, int type);

	/**
	 * 写成功
	 * @param connection
	 */
	void onWriteSuccess(TcpConnection connection);

	/**
	 * 写失败(对方断开，或者网络连接已断开)
	 * @param connection
	 */
	void onWriteFailed(TcpConnection connection);

	/**
	 * 接受到TCP连接发过来的数据
	 * @param connection
	 * @param data
	 */
	void onReceiveData(TcpConnection connection, byte[] data);

}
