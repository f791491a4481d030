// Stand-in for the ELM327 OBD-II Bluetooth adapter (a device): answers the AT and OBD-II commands the app writes
// to the Bluetooth socket, each reply computed from the simulated engine (EngineState) and ending in "\r\r>".
package carcore.obd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class Elm327 {
	private static final String ID = "ELM327 v1.5";
	/** Mode 01 PIDs answered; 0x20 is the bitmap of 0x21-0x40. */
	private static final int[] SUPPORTED = { 0x01, 0x04, 0x05, 0x0B, 0x0C, 0x0D, 0x0F, 0x10, 0x11, 0x14, 0x20, 0x2F, 0x3C };

	private final EngineState engine;
	private boolean echo = true;
	private boolean spaces = true;
	private volatile boolean closed;
	private InputStream fromApp;
	private Thread thread;

	public Elm327(EngineState engine) {
		this.engine = engine;
	}

	/** The adapter's whole answer to one command (given without its '\r'), prompt included. */
	public synchronized String reply(String command) {
		String prefix = echo ? command + "\r" : "";
		String cmd = command.replace(" ", "").toUpperCase(Locale.US);
		return prefix + answer(cmd) + "\r\r>";
	}

	/** Reads '\r'-ended commands from the app and writes the replies, on a thread that lives while the link is open. */
	public void serve(final InputStream fromApp, final OutputStream toApp) {
		this.fromApp = fromApp;
		thread = new Thread("elm327") {
			@Override
			public void run() {
				StringBuilder cmd = new StringBuilder();
				try {
					int b;
					while (!closed && (b = fromApp.read()) >= 0) {
						if (b == '\r') {
							if (cmd.length() > 0) {
								toApp.write(reply(cmd.toString()).getBytes(StandardCharsets.US_ASCII));
								toApp.flush();
								cmd.setLength(0);
							}
						} else if (b != '\n') {
							cmd.append((char) b);
						}
					}
				} catch (IOException e) {
					// the link is gone
				}
				try {
					toApp.close();
				} catch (IOException e) {
					// already closed
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	public void close() {
		closed = true;
		if (thread != null) {
			thread.interrupt();
		}
		try {
			if (fromApp != null) {
				fromApp.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	private String answer(String cmd) {
		if (cmd.startsWith("AT")) {
			return at(cmd.substring(2));
		}
		if (cmd.equals("03")) {
			return storedCodes();
		}
		if (cmd.startsWith("0902")) {
			return vin();
		}
		if (cmd.startsWith("01") && (cmd.length() == 4 || cmd.length() == 5)) {
			int pid;
			try {
				pid = Integer.parseInt(cmd.substring(2, 4), 16);
			} catch (NumberFormatException e) {
				return "?";
			}
			int[] data = mode01(pid);
			if (data != null) {
				int[] line = new int[data.length + 2];
				line[0] = 0x41;
				line[1] = pid;
				System.arraycopy(data, 0, line, 2, data.length);
				return hex(line);
			}
		}
		// Commands this stub does not model get NO DATA. A real ELM327 answers ? to text that is
		// not hex, which this stub does only for a bad PID.
		return "NO DATA";
	}

	private String at(String c) {
		if (c.equals("Z") || c.equals("D")) {
			echo = true;
			spaces = true;
			return c.equals("Z") ? ID : "OK";
		}
		if (c.equals("I")) {
			return ID;
		}
		if (c.equals("E0") || c.equals("E1")) {
			echo = c.equals("E1");
		} else if (c.equals("S0") || c.equals("S1")) {
			spaces = c.equals("S1");
		} else if (c.equals("RV")) {
			return String.format(Locale.US, "%.1fV", engine.batteryVolts);
		} else if (c.equals("DP")) {
			return engine.protocol;
		} else if (c.equals("@1")) {
			return "OBDII to RS232 Interpreter";
		}
		// In this stub any other AT command, ATH1, ATL1 and ATSP included, gets OK and changes
		// nothing. A real ELM327 sets headers, linefeeds or the protocol, and answers ? to a
		// command it does not know.
		return "OK";
	}

	private int[] mode01(int pid) {
		switch (pid) {
		case 0x01:
			int count = engine.troubleCodes.size();
			return new int[] { (count > 0 && engine.mil ? 0x80 : 0) | Math.min(count, 0x7F), 0x07, 0x00, 0x00 };
		case 0x04:
			return new int[] { percent(engine.load) };
		case 0x05:
			return new int[] { clamp(engine.coolant + 40, 0xFF) };
		case 0x0B:
			return new int[] { clamp(engine.map, 0xFF) };
		case 0x0C:
			return word(engine.rpm * 4);
		case 0x0D:
			return new int[] { clamp(engine.speed, 0xFF) };
		case 0x0F:
			return new int[] { clamp(engine.intakeTemp + 40, 0xFF) };
		case 0x10:
			return word(engine.maf * 100);
		case 0x11:
			return new int[] { percent(engine.throttle) };
		case 0x14:
			return new int[] { clamp(engine.o2Volts * 200, 0xFF), clamp(engine.o2Trim * 128 / 100 + 128, 0xFF) };
		case 0x2F:
			return new int[] { percent(engine.fuelLevel) };
		case 0x3C:
			return word((engine.catalystTemp + 40) * 10);
		default:
			if (pid % 0x20 != 0 || (pid != 0 && !supported(pid))) {
				return null;
			}
			long bits = 0;
			for (int p : SUPPORTED) {
				if (p > pid && p <= pid + 32) {
					bits |= 1L << (32 - (p - pid));
				}
			}
			return new int[] { (int) (bits >> 24) & 0xFF, (int) (bits >> 16) & 0xFF, (int) (bits >> 8) & 0xFF,
					(int) bits & 0xFF };
		}
	}

	/** Mode 03: CAN gives 43, the count, then the codes; older protocols give lines of 43 and 3 codes padded with 0000. */
	private String storedCodes() {
		List<String> codes = engine.troubleCodes;
		if (can()) {
			int[] payload = new int[2 + codes.size() * 2];
			payload[0] = 0x43;
			payload[1] = codes.size();
			for (int i = 0; i < codes.size(); i++) {
				int code = encode(codes.get(i));
				payload[2 + i * 2] = code >> 8;
				payload[3 + i * 2] = code & 0xFF;
			}
			return canFrames(payload);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i == 0 || i < codes.size(); i += 3) {
			int[] line = new int[7];
			line[0] = 0x43;
			for (int j = 0; j < 3 && i + j < codes.size(); j++) {
				int code = encode(codes.get(i + j));
				line[1 + j * 2] = code >> 8;
				line[2 + j * 2] = code & 0xFF;
			}
			if (sb.length() > 0) {
				sb.append('\r');
			}
			sb.append(hex(line));
		}
		return sb.toString();
	}

	/** Mode 09 PID 02: CAN gives one multi-frame message, older protocols 5 frames 49 02 n + 4 bytes (3 leading 00). */
	private String vin() {
		String vin = engine.vin;
		if (can()) {
			int[] payload = new int[3 + vin.length()];
			payload[0] = 0x49;
			payload[1] = 0x02;
			payload[2] = 0x01;
			for (int i = 0; i < vin.length(); i++) {
				payload[3 + i] = vin.charAt(i);
			}
			return canFrames(payload);
		}
		int[] data = new int[20];
		for (int i = 0; i < vin.length(); i++) {
			data[20 - vin.length() + i] = vin.charAt(i);
		}
		StringBuilder sb = new StringBuilder();
		for (int f = 0; f < 5; f++) {
			if (f > 0) {
				sb.append('\r');
			}
			sb.append(hex(new int[] { 0x49, 0x02, f + 1, data[f * 4], data[f * 4 + 1], data[f * 4 + 2], data[f * 4 + 3] }));
		}
		return sb.toString();
	}

	/** ISO-TP as the ELM shows it with headers off: one line up to 7 bytes, else the length, "0:" 6 bytes, "n:" 7 bytes. */
	private String canFrames(int[] payload) {
		if (payload.length <= 7) {
			return hex(payload);
		}
		StringBuilder sb = new StringBuilder(String.format("%03X", payload.length));
		int pos = 0;
		for (int n = 0; pos < payload.length; n++) {
			int size = n == 0 ? 6 : 7;
			int[] frame = new int[size];
			for (int i = 0; i < size && pos < payload.length; i++) {
				frame[i] = payload[pos++];
			}
			sb.append('\r').append(Integer.toHexString(n & 0xF).toUpperCase(Locale.US)).append(':');
			if (spaces) {
				sb.append(' ');
			}
			sb.append(hex(frame));
		}
		return sb.toString();
	}

	private boolean can() {
		return engine.protocol.contains("15765");
	}

	/** "P0133" -> 0x0133: the letter (P C B U) and the first digit make the first hex digit. */
	private static int encode(String code) {
		int type = "PCBU".indexOf(Character.toUpperCase(code.charAt(0)));
		return (type << 14) | Integer.parseInt(code.substring(1), 16);
	}

	private boolean supported(int pid) {
		for (int p : SUPPORTED) {
			if (p == pid) {
				return true;
			}
		}
		return false;
	}

	private String hex(int[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (spaces && i > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", bytes[i]));
		}
		return sb.toString();
	}

	private static int percent(double value) {
		return clamp(value * 255 / 100, 0xFF);
	}

	private static int[] word(double value) {
		int v = clamp(value, 0xFFFF);
		return new int[] { v >> 8, v & 0xFF };
	}

	private static int clamp(double value, int max) {
		return (int) Math.max(0, Math.min(max, Math.round(value)));
	}
}
