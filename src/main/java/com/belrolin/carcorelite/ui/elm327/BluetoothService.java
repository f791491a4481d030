/*
 * Runs one RFCOMM link through the NONE, LISTEN, CONNECTING and CONNECTED states, reporting state
 * changes, the device name, reads, writes and failures as Handler messages. connect() starts
 * ConnectThread; once the socket connects, connected() starts ConnectedThread, which reads until
 * stopped or until the stream fails. Fields are guarded by the instance monitor. Each thread's
 * running flag separates a deliberate stop, which stays silent, from a real failure, which is
 * reported.
 */
package com.belrolin.carcorelite.ui.elm327;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belrolin.carcorelite.utils.LOG;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * RFCOMM (SPP) link to the ELM327 adapter: a connect thread opens the socket, a connected thread reads it and
 * hands each reply, up to and including the '>' prompt, to the handler (what/arg/obj as OBDATService reads them).
 */
public class BluetoothService {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	/**
	 * Static, so shared by every instance. write() drops data while it is false, and each
	 * constructor resets both flags.
	 */
	public static boolean isSendMsg = true;
	public static boolean isDesdroy = false;

	private final Handler mHandler;
	private final BluetoothAdapter mAdapter;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private BluetoothSocket mSocket;
	private int mState;

	public BluetoothService(Context context, Handler handler, BluetoothAdapter adapter) {
		mHandler = handler;
		mAdapter = adapter;
		mState = STATE_NONE;
		isSendMsg = true;
		isDesdroy = false;
	}

	/**
	 * Posts MESSAGE_STATE_CHANGE with the new state in arg1 on every call, even when the state is
	 * unchanged.
	 */
	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(OBDATService.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/** Drops any link and waits for a connect(). */
	public synchronized void start() {
		// stopThread runs before cancel so the threads see running == false before closing the
		// socket makes their blocking calls fail. connectionLost and ConnectThread then return
		// without reporting anything.
		stopThread();
		cancel();
		setState(STATE_LISTEN);
	}

	public synchronized void connect(BluetoothDevice device) {
		LOG.d("connect to: " + device);
		stopThread();
		cancel();
		try {
			mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			LOG.e("create socket failed: " + e);
			setState(STATE_NONE);
			sendToast("连接设备失败", OBDATService.CONNECTION_FAILED);
			return;
		}
		mConnectThread = new ConnectThread(mSocket, device);
		mConnectThread.start();
		// ConnectThread must take this monitor to call connected() or report a failure, which it
		// cannot do until connect() returns. CONNECTING is therefore posted before CONNECTED or
		// the failure toast.
		setState(STATE_CONNECTING);
	}

	/**
	 * An IOException from getting the streams propagates to ConnectThread's catch and is reported
	 * as a failed connection. The device-name message goes out before STATE_CONNECTED.
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) throws IOException {
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		mConnectThread = null;
		mConnectedThread = new ConnectedThread(in, out);
		mConnectedThread.start();

		Message msg = mHandler.obtainMessage(OBDATService.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(OBDATService.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		stopThread();
		cancel();
		setState(STATE_NONE);
	}

	/** Ends the connect and read threads; what they meet afterwards is not reported. */
	public synchronized void stopThread() {
		// Only flips the flags; the threads are not interrupted and exit when their blocking call
		// returns, which cancel() forces by closing the socket.
		if (mConnectThread != null) {
			mConnectThread.running = false;
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.running = false;
			mConnectedThread = null;
		}
	}

	/** Closes the socket. */
	public synchronized void cancel() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				LOG.e("close socket failed: " + e);
			}
			mSocket = null;
		}
	}

	/**
	 * The thread reference is taken under the lock but written to outside it, so a blocking write
	 * does not hold the monitor that stop() and connectionLost need. Data is silently dropped
	 * unless the state is CONNECTED and isSendMsg is true.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED || !isSendMsg) {
				return;
			}
			r = mConnectedThread;
		}
		if (r != null) {
			r.write(out);
		}
	}

	private void connectionFailed() {
		setState(STATE_NONE);
		sendToast("无法连接设备", OBDATService.CONNECTION_UNABLE);
	}

	private void connectionLost(ConnectedThread thread) {
		synchronized (this) {
			// A thread already flagged by stopThread was stopped on purpose, so no state change or
			// toast follows.
			if (!thread.running) {
				return;
			}
			mConnectedThread = null;
			cancel();
		}
		setState(STATE_NONE);
		sendToast("设备连接已断开", OBDATService.CONNECTION_LOST);
	}

	private void sendToast(String text, int code) {
		if (isDesdroy) {
			return;
		}
		// arg2 carries the failure code and obj the text; nothing is sent once isDesdroy is set.
		mHandler.obtainMessage(OBDATService.MESSAGE_TOAST, -1, code, text).sendToTarget();
	}

	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;
		volatile boolean running = true;

		ConnectThread(BluetoothSocket socket, BluetoothDevice device) {
			mmSocket = socket;
			mmDevice = device;
		}

		@Override
		public void run() {
			if (mAdapter != null) {
				mAdapter.cancelDiscovery();
			}
			try {
				mmSocket.connect();
				synchronized (BluetoothService.this) {
					if (!running) {
						return;
					}
					connected(mmSocket, mmDevice);
				}
			} catch (IOException e) {
				LOG.e("connect failed: " + e);
				try {
					mmSocket.close();
				} catch (IOException e2) {
					LOG.e("close socket failed: " + e2);
				}
				// The shared fields are cleared only if this attempt is still current; a stopped
				// attempt ends silently.
				synchronized (BluetoothService.this) {
					if (!running) {
						return;
					}
					mConnectThread = null;
					mSocket = null;
				}
				connectionFailed();
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;
		volatile boolean running = true;

		ConnectedThread(InputStream in, OutputStream out) {
			mmInStream = in;
			mmOutStream = out;
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			StringBuilder reply = new StringBuilder();
			while (running) {
				int n;
				try {
					n = mmInStream.read(buffer);
					if (n < 0) {
						throw new IOException("end of stream");
					}
				} catch (IOException e) {
					LOG.e("read failed: " + e);
					connectionLost(this);
					return;
				}
				if (!running) {
					return;
				}
				// Bytes are decoded with the platform default charset, and reply keeps a partial
				// answer across reads.
				reply.append(new String(buffer, 0, n));
				int end;
				// Each complete '>'-terminated piece is sent on its own and the rest waits.
				// Reading "ab" then "c>de" sends "abc>" with arg1 4 and keeps "de".
				while ((end = reply.indexOf(">")) >= 0) {
					String msg = reply.substring(0, end + 1);
					reply.delete(0, end + 1);
					mHandler.obtainMessage(OBDATService.MESSAGE_READ, msg.length(), -1, msg).sendToTarget();
				}
			}
		}

		void write(byte[] buffer) {
			try {
				// Runs on the caller's thread; a failed write is only logged and does not change
				// the state.
				mmOutStream.write(buffer);
				mmOutStream.flush();
				mHandler.obtainMessage(OBDATService.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				LOG.e("write failed: " + e);
			}
		}
	}
}
