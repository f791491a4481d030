// Stand-in for the ELM327 OBD-II Bluetooth adapter (a device): the simulated engine behind it, read by Elm327 at
// every command, so a setter changes the next reply. Starts as a warm idling car with no stored codes.
package carcore.obd;

import java.util.ArrayList;
import java.util.List;

public class EngineState {
	volatile double rpm = 800;
	volatile double speed = 0;
	volatile double coolant = 90;
	volatile double throttle = 15;
	volatile double load = 25;
	volatile double intakeTemp = 30;
	volatile double map = 35;
	volatile double maf = 3.5;
	volatile double fuelLevel = 60;
	volatile double catalystTemp = 450;
	volatile double batteryVolts = 12.6;
	volatile double o2Volts = 0.45;
	volatile double o2Trim = 0;
	volatile boolean mil = true;
	volatile List<String> troubleCodes = new ArrayList<String>();
	volatile String vin = "LSVAA4182E2123456";
	volatile String protocol = "AUTO, ISO 15765-4 (CAN 11/500)";

	public void setRpm(double rpm) {
		this.rpm = rpm;
	}

	/** km/h */
	public void setSpeed(double speed) {
		this.speed = speed;
	}

	/** °C */
	public void setCoolant(double coolant) {
		this.coolant = coolant;
	}

	/** % */
	public void setThrottle(double throttle) {
		this.throttle = throttle;
	}

	/** % */
	public void setLoad(double load) {
		this.load = load;
	}

	/** °C */
	public void setIntakeTemp(double intakeTemp) {
		this.intakeTemp = intakeTemp;
	}

	/** kPa */
	public void setMap(double map) {
		this.map = map;
	}

	/** g/s */
	public void setMaf(double maf) {
		this.maf = maf;
	}

	/** % */
	public void setFuelLevel(double fuelLevel) {
		this.fuelLevel = fuelLevel;
	}

	/** °C, bank 1 sensor 1 */
	public void setCatalystTemp(double catalystTemp) {
		this.catalystTemp = catalystTemp;
	}

	public void setBatteryVolts(double batteryVolts) {
		this.batteryVolts = batteryVolts;
	}

	/** V and % short term fuel trim of the oxygen sensor bank 1 sensor 1 */
	public void setOxygenSensor(double volts, double trim) {
		this.o2Volts = volts;
		this.o2Trim = trim;
	}

	/** false: the stored codes do not light the MIL */
	public void setMil(boolean mil) {
		this.mil = mil;
	}

	/** e.g. ["P0133","P0134"]; the MIL is on while the list is not empty, unless setMil(false). */
	public void setTroubleCodes(List<String> troubleCodes) {
		this.troubleCodes = new ArrayList<String>(troubleCodes);
	}

	/** 17 characters */
	public void setVin(String vin) {
		this.vin = vin;
	}

	/** As ATDP shows it; a name with "15765" makes the replies CAN formatted. */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
