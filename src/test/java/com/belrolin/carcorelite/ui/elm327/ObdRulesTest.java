/*
 * Checks the static parsing and computing helpers on hand-built reply strings, with no adapter or
 * service involved. Each expected value can be traced from the hex input, as the worked comments
 * show. The tests run under a plain Application through @Config instead of the app's own
 * application class.
 */
package com.belrolin.carcorelite.ui.elm327;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObdRulesTest {

	@Test
	public void vinIsDecodedFromTheFramesOf0902() {
		// 20 data bytes: 3 padding bytes, then the 17 characters, 4 bytes a frame after "4902" and the frame number
		String vin = "LSVAU2180N2183294";
		StringBuilder data = new StringBuilder("000000");
		for (char c : vin.toCharArray()) {
			data.append(String.format("%02X", (int) c));
		}
		StringBuilder reply = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			reply.append(String.format("4902%02X", i + 1)).append(data, i * 8, i * 8 + 8);
		}
		// The three zero padding bytes come back as three NUL characters ahead of the 17-character
		// VIN.
		assertEquals("\0\0\0" + vin, ObdParse.parseVINNumber(reply.toString()));
	}

	@Test
	public void pidBytesAreReadAsHex() {
		// Reads two hex characters from index 4 of "410C1AF8": "1A", which is 26.
		assertEquals(0x1A, ObdParse.parObdValue("410C1AF8", 4, 2));
	}

	@Test
	public void troubleCodesFromMode03() {
		assertEquals("P0133,P0134", TroubleParseUtil.parseTroubleCode("0133013400000000"));
		// The top two bits of each word pick the letter: 0x4101 has 01, giving C0101; 0x9234 has
		// 10, giving B1234; 0xC001 has 11, giving U0001.
		assertEquals("C0101,B1234,U0001", TroubleParseUtil.parseTroubleCode("4101 9234 C001"));
		// All-zero input gives null rather than an empty string.
		assertEquals(null, TroubleParseUtil.parseTroubleCode("00000000"));
		// Text that is not a code, such as NO DATA, and zero words are skipped.
		assertEquals("P0133", TroubleParseUtil.parseTroubleCode("0133 NO DATA 00"));
	}

	@Test
	public void commandTableEntriesAreTheirOwnPids() {
		assertEquals("012E1", ObdParse.commands[ObdParse.EVAPORATION_TO_REMOVE_OPENING]);
		assertEquals("三元催化剂温度B2S1", ObdParse.commandName[ObdParse.TERNARY_CATALYST_TEMP_B2S1]);
		assertEquals("三元催化剂温度B2S2", ObdParse.commandName[ObdParse.TERNARY_CATALYST_TEMP_B2S2]);
	}

	@Test
	public void oxygenSensorBytes() {
		assertEquals(0.45, ObdParse.oxySenserCal("41145A80"), 1e-9); // B = 0x80: the voltage A / 200
		assertEquals(12.5, ObdParse.oxySenserCal("41145A90"), 1e-9); // else the fuel trim (B - 128) * 100 / 128 %
	}

	@Test
	public void fuelFromAirFlow() {
		assertEquals(3.39, ComputeUtil.computeFuel(10), 1e-9);
		assertEquals(0.029 * 2000 * 1.6 * 40 / 303.0, ComputeUtil.computeMAF(2000, 1.6, 40, 30), 1e-9);
		// 4 at 50 gives 4 / 50 × 100 = 8.0.
		assertEquals(8.0, ComputeUtil.computeFuelPer100km(4, 50), 1e-9);
	}
}
