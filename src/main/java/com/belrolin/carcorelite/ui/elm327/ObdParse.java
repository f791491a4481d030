/*
 * Holds lookup tables and parsing helpers for an ELM327 OBD-II link. The int constants 0 to 48
 * each index three parallel 49-entry arrays: commands holds the request strings, commandName the
 * labels and commandUnit the units. defaultCheckArray picks a subset of those indices.
 * initializeCommands sets up the adapter and ends with a 0100 query, and setPidsSupported decodes
 * its 4100 reply into a log line. The other helpers read hex bytes out of reply strings:
 * parObdValue extracts one field, oxySenserCal builds on it and parseVINNumber turns frames into
 * text. values, initValue and the slot indices form a shared static table.
 */
package com.belrolin.carcorelite.ui.elm327;

import android.util.Log;

import java.util.HashMap;

public class ObdParse {

    
 /**
  * There are 32 entries, one per bit of the four data bytes in a 4100 reply. setPidsSupported maps
  * flag j to PIDS[j], so this order must stay 01 through 20.
  */
 public final static  String PIDS[] = new String[] { "01", "02", "03", "04",
            "05", "06", "07", "08", "09", "0A", "0B", "0C", "0D", "0E", "0F",
            "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "1A",
            "1B", "1C", "1D", "1E", "1F", "20" };
    public static HashMap<String, Double> more_values = new HashMap();
    public static HashMap<String, Double> oxygen_second_values = new HashMap();
    public static HashMap<String, Double> oxygen_voltage_second_values = new HashMap();

    /**
     * Indices 0 to 48 select the same position in commands, commandName and commandUnit. For
     * example, ENGINE_SPEED (8) gives "010C1", the engine-speed label and "rpm".
     */
    public static final int ENGINE_LOAD = 0;    //发动机负荷值
    public static final int COOL_TEMP = 1;   //发动机冷却液温度
    public static final int SHORT_TERM_FUEL_CAL_ONE_THREE = 2;
    public static final int LONG_TERM_FUEL_CAL_ONE_THREE = 3;
    public static final int SHORT_TERM_FUEL_CAL_TWO_FORTH = 4;
    public static final int LONG_TERM_FUEL_CAL_TWO_FORTH = 5;
    public static final int FUEL_PRESS = 6; //0x0A
    public static final int MAP_MANIOLD_ABS_PRESS = 7;// 进气歧管绝对压力 0x0B
    public static final int ENGINE_SPEED = 8;  //发动机转速 0x0C
    public static final int CAR_SPEED = 9;     //汽车速度
    public static final int SPARK_ADVANCE_ANGLE = 10;
    public static final int AIR_INFLOW_TEMP = 11;  //进气温度
    public static final int AIR_INFLOW_FLOW = 12;
    public static final int THROTTLE_ABS_POSITION = 13;  //节气门位置
    public static final int OXYGEN_SENSER_LOCATION = 14;  //氧传感器位置
    public static final int OXYGEN_VOLTAGE_SENSER_B1_S1 = 15;  //氧传感器电压 Bank1 Sensor1
    public static final int OXYGEN_VOLTAGE_SENSER_B1_S2 = 16;  //氧传感器电压 Bank1 Sensor2
    public static final int OXYGEN_VOLTAGE_SENSER_B2_S1 = 17;  //氧传感器电压 Bank2 Sensor1
    public static final int OXYGEN_VOLTAGE_SENSER_B2_S2 = 18;  //氧传感器电压 Bank2 Sensor2
    public static final int OXYGEN_VOLTAGE_SENSER_B3_S1 = 19;  //氧传感器电压 Bank3 Sensor1
    public static final int OXYGEN_VOLTAGE_SENSER_B3_S2 = 20;  //氧传感器电压 Bank3 Sensor2
    public static final int OXYGEN_VOLTAGE_SENSER_B4_S1 = 21;  //氧传感器电压 Bank4 Sensor1
    public static final int OXYGEN_VOLTAGE_SENSER_B4_S2 = 22;  //氧传感器电压 Bank4 Sensor2
    public static final int ENGINE_RUN_TIME = 23;   //引擎起动运行时间
    public static final int RELATIVE_MANIFOLD_VACUUM_OIL_RAIL_PRESS = 24;  //相对歧管真空油轨压力
    public static final int OXYGEN_SENSER_B1_S1 = 25;  //氧传感器 Bank1 Sensor1
    public static final int OXYGEN_SENSER_B1_S2 = 26;
    public static final int OXYGEN_SENSER_B2_S1 = 27;
    public static final int OXYGEN_SENSER_B2_S2 = 28;
    public static final int OXYGEN_SENSER_B3_S1 = 29;
    public static final int OXYGEN_SENSER_B3_S2 = 30;
    public static final int OXYGEN_SENSER_B4_S1 = 31;
    public static final int OXYGEN_SENSER_B4_S2 = 32;
    public static final int EGR_ORDER_OPNING = 33;   //EGR指令开度
    public static final int EVAPORATION_TO_REMOVE_OPENING = 34;//蒸发清除开度
    public static final int OIL_REMAIN = 35;  //油箱剩余油量
    public static final int TERNARY_CATALYST_TEMP_B1S1 = 36;  //三元催化器温度 Bank1 Sensor1
    public static final int TERNARY_CATALYST_TEMP_B1S2 = 37;
    public static final int TERNARY_CATALYST_TEMP_B2S1 = 38;
    public static final int TERNARY_CATALYST_TEMP_B2S2 = 39;
    public static final int KCEVT_AIR_PRESS = 40;   //蒸发系统蒸汽压力
    public static final int OIL_FOOTER_POSITION = 41;// 油门踏板的位置
    public static final int OIL_FOOTER_RELATIVE_POSITION = 42; // 相对油门踏板位置
    public static final int BATTERY_VOLTAGE = 43;// 电瓶电压 ATRV -> V
    public static final int CAR_PROTOCOL = 44; //车辆通讯协议
    public static final int DEVICE_INFO = 45; //设备信息

    public static final int IF_HAVE_TROUBLE = 46; // 故障灯
    public static final int TROUBLE_DETAIL = 47;  // 故障细节查询
    public static final int CAR_VIN_CODE = 48;     // 车辆VIN码
    /**
     * 49 lies one past the last index of commands, commandName and commandUnit, which run 0 to 48.
     */
    public static final int INSTANT_OIL = 49; //瞬时油耗


    /**
     * Every value here lies in 0 to 48, so each is a valid index into the three parallel arrays.
     * There are 20 entries, starting with the two trouble-code queries.
     */
    public static int defaultCheckArray[] = new int[] {IF_HAVE_TROUBLE,TROUBLE_DETAIL,ENGINE_LOAD,CAR_SPEED,COOL_TEMP,ENGINE_SPEED,THROTTLE_ABS_POSITION
    ,SPARK_ADVANCE_ANGLE,AIR_INFLOW_FLOW,TERNARY_CATALYST_TEMP_B1S1,MAP_MANIOLD_ABS_PRESS,BATTERY_VOLTAGE,OIL_REMAIN,
            OXYGEN_VOLTAGE_SENSER_B1_S1,OXYGEN_VOLTAGE_SENSER_B1_S2,FUEL_PRESS,SHORT_TERM_FUEL_CAL_ONE_THREE,LONG_TERM_FUEL_CAL_ONE_THREE
    ,AIR_INFLOW_TEMP, OIL_FOOTER_RELATIVE_POSITION
    };

    /**
     * 发送命令
     */
    public static String commands[] = new String[] {
            "01041", "01051", "01061",
            "01071", "01081",
            "01091", "010A1", "010B1",
            "010C1", "010D1", "010E1", "010F1",
            "01101", "01111",
            "01131", "01141",
            "01151", "01161",
            "01171", "01181",
            "01191", "011A1", "011B1",
            "011F1", 
            "01221",
            "01241", "01251",
            "01261", "01271",
            "01281", "01291",
            "012A1", "012B1", 
            "012C1", "012E1", "012F1",
            "013C1", "013D1", "013E1", "013F1",
            "01541", "014B1", "015A1", "ATRV", "ATDP", "AT@1",
            "0101", "03", "0902"};

    /**
     * 命令名称
     */
    public static String commandName[] = new String[]{
            "发动机负载",
            "发动机冷却液温度（水温）",
            "短期燃油校正(1，3)",// 发动机短程燃油校正值1/3
            "长期燃油校正(1，3)",// 发动机长程燃油校正值1/3
            "短期燃油校正(2，4)",// 发动机短程燃油校正值2/4
            "长期燃油校正(2，4)",// 发动机长程燃油校正值2/4
            "燃油压力",
            "进气歧管绝对压力（进气压力）",
            "发动机转速",
            "车速",
            "点火提前角",
            "进气温度",
            "进气流量",
            "节气门绝对位置（节气门开度）",
            "氧传感器位置",
            "氧传感器电压缸1传感器1",
            "氧传感器电压缸1传感器2",
            "氧传感器电压缸1传感器3",
            "氧传感器电压缸1传感器4",
            "氧传感器电压缸2传感器1",
            "氧传感器电压缸2传感器2",
            "氧传感器电压缸2传感器3",
            "氧传感器电压缸2传感器4",
            "引擎起动运行时间",
            "相对歧管真空油轨压力",
            "氧传感器B1S1",
            "氧传感器B1S2",
            "氧传感器B2S1",
            "氧传感器B2S2",
            "氧传感器B3S1",
            "氧传感器B3S2",
            "氧传感器B4S1",
            "氧传感器B4S2",
            "EGR指令开度",
            "蒸发清除开度",
            "油箱剩余油量",
            "三元催化剂温度B1S1",
            "三元催化剂温度B1S2",
            "三元催化剂温度B2S1",
            "三元催化剂温度B2S2",
            "蒸发系统蒸汽压力",
            "油门踏板的位置",
            "油门踏板的相对位置",
            "电瓶电压",
            "车辆协议", // 车辆协议
            "设备信息", // 设备信息
            "有无故障码",
            "具体故障码",
            "汽车VIN码" // 汽车VIN码
    };
    /**
     * 单位
     */
    public static String commandUnit[] = new String[]{
            "%",
            "℃",
            "%",
            "%",
            "%",
            "%",
            "Kpa",
            "Kpa",
            "rpm",
            "km/h",
            "°",
            "℃",
            "g/s",
            "%",
            "位",
            "V %",
            "V %",
            "V %",
            "V %",
            "V %",
            "V %",
            "V %",
            "V %",
            "秒",
            "Kpa",
            "N/A  V",
            "N/A  V",
            "N/A  V",
            "N/A  V",
            "N/A  V",
            "N/A  V",
            "N/A  V",
            "N/A  V",
            "%",
            "%",
            "%",
            "℃",
            "℃",
            "℃",
            "℃",
            "Pa",
            "%",
            "%",
            "v",
            "",
            "",
            "",//处理故障码
            "",
            ""
    };


    /**
     * The commands are sent in this order. ATZ resets the ELM327, then ATE0, ATM0, ATL0, ATS0 and
     * ATH0 turn off echo, memory, linefeeds, spaces and headers. ATAT1 selects adaptive timing and
     * ATSP0 automatic protocol search. Finally 0100 asks which PIDs 01 to 20 are supported, and
     * setPidsSupported parses its 4100 reply.
     */
    public static final String initializeCommands[] = new String[]{
            "ATZ", "ATE0", "ATM0", "ATL0", "ATS0", "ATH0", "ATAT1", "ATSP0",
            "0100"};
    /**
     * These are the prefix letters in the order SAE J2012 assigns to the two top bits of a trouble
     * code's first byte: 00 P, 01 C, 10 B, 11 U.
     */
    public static final String TROUBLECODE[] = new String[]{"P", "C", "B", "U"};

    /**
     * These, together with the *_VAULE fields and TOTAL_FUEL below, are slots in values: 0 speed,
     * 1 rpm, 2 remaining fuel, 3 instant fuel, 4 mileage, 5 fault, 6 TOTAL_FUEL, 7 per-100 fuel.
     * Slots 0 to 5 line up with contents.
     */
    public static int TOTAL_MILE = 4;  // 汽车总里程
    public static int HUNDRED_MILE_FUEL = 7;  // 百公里油耗
    public static final String[] contents = new String[]{"行驶车速",
            "发动机转数", "剩余油量", "瞬时油耗", "行驶里程", "故障"};
    /**
     * MAX_VALUE_NUM is declared further down, but as a compile-time constant it is already 8 here.
     * Every slot index must stay below 8.
     */
    public static double[] values = new double[ObdParse.MAX_VALUE_NUM];


    public static final String[] units = new String[]{"Km/h", "rpm", "%", "V",
            "℃", "℃", "kPa", "g/s", "%", "℃", "%", "L/h", "Km", "",
            "℃", "℃", "℃", "℃"};

    /**
     * Zeroes values in place rather than replacing the array, so any holder of a reference to
     * values sees the reset.
     */
    public static void initValue() {
        for (int i = 0; i < values.length; i++) {
            values[i] = 0;
        }
    }

    /**
     * parse PID numbers
     *
     * @param buffer
     */
    public static void setPidsSupported(String buffer) {
        StringBuilder flags = new StringBuilder();
        String buf = buffer.toString();
        // Strips tabs, spaces and the > prompt so the hex digits are contiguous whatever the ATS
        // setting.
        buf = buf.trim().replace("\t", "").replace(" ", "")
                .replace(">", "");
        buf.getBytes();
        // Nothing happens unless the cleaned reply starts with 4100. Each of the next 8 hex digits
        // then adds 4 flags, high bit first. For example, "4100BE1FA813" starts with B = 1011,
        // which marks 01, 03 and 04 supported and 02 unsupported.
        if (buf.indexOf("4100") == 0) {
            for (int i = 0; i < 8; i++) {
                String tmp = buf.substring(i + 4, i + 5);
                // The reply needs at least 12 characters after cleaning. A shorter reply throws
                // StringIndexOutOfBoundsException, and a non-hex digit throws
                // NumberFormatException.
                int data = Integer.valueOf(tmp.substring(0, 1), 16);

                if ((data & 0x08) == 0x08)
                    flags.append("1");
                else
                    flags.append("0");
                if ((data & 0x04) == 0x04)
                    flags.append("1");
                else
                    flags.append("0");
                if ((data & 0x02) == 0x02)
                    flags.append("1");
                else
                    flags.append("0");
                if ((data & 0x01) == 0x01)
                    flags.append("1");
                else
                    flags.append("0");
            }
            StringBuilder supportedPID = new StringBuilder();
            supportedPID.append("SupportedPID: ");
            StringBuilder unSupportedPID = new StringBuilder();
            unSupportedPID.append("UnSupportedPID: ");

            // flags always ends with exactly 32 characters, the length of PIDS, so PIDS[j] stays
            // in range.
            for (int j = 0; j < flags.length(); j++) {
                if (flags.charAt(j) == '1')
                    supportedPID.append(" " + PIDS[j] + " ");
                else
                    unSupportedPID.append(" " + PIDS[j] + " ");
            }
            supportedPID.append("\n");

            // The result is only logged; no supported-PID state is stored.
            Log.e("-----支持协议------", supportedPID.toString() + unSupportedPID.toString());
            return;
        }
    }

    /**
     * These are mode-01 requests without the trailing digit used in commands. For example,
     * ENGINE_RPM "010C" pairs with commands[ENGINE_SPEED] "010C1", and FAULT_CODE_READING equals
     * commands[IF_HAVE_TROUBLE].
     */
    public static final String AMBIENT_AIR_TEMP = "0146";
    /**
     * // 电控模块电压 0142
     */
    public static final String CONT_MODULE_VOLT = "0142";
    /**
     * // 引擎机油温度 015C
     */
    public static final String ENGINE_OIL_TEMP = "015C";
    /**
     * // 引擎冷却液温度 0105
     */
    public static final String ENGINE_COOLANT_TEMP = "0105";
    /**
     * // 故障码读取
     */
    public static final String FAULT_CODE_READING = "0101";
    /** // 进气歧管绝对压力 //010B, 进气流量 //0110 */
    public static final String INTAKE_PRESSURE = "010B";
    public static final String INTAKE_FLOW = "0110";
    /**
     * // 节气门绝对位置（得到节气门开度） 0111
     */
    public static final String THROTTLE = "0111";
    /**
     * // 每分钟转速 010C
     */
    public static final String ENGINE_RPM = "010C";
    /**
     * // 车速 10D
     */
    public static final String VEHICLE_SPEED = "010D";
    public static final String CATALYST_TEMP_B1S1 = "013C";
    /**
     * // 剩余油量
     */
    public static final String RESIDUE_OIL = "012F";


    /**
     * Lists the names of the int index constants except INSTANT_OIL, so ordinals run 0 to 48 and
     * end at CAR_VIN_CODE.
     */
    public enum commandSeq {
        ENGINE_LOAD,
        COOL_TEMP,
        SHORT_TERM_FUEL_CAL_ONE_THREE,
        LONG_TERM_FUEL_CAL_ONE_THREE,
        SHORT_TERM_FUEL_CAL_TWO_FORTH,
        LONG_TERM_FUEL_CAL_TWO_FORTH,
        FUEL_PRESS,
        MAP_MANIOLD_ABS_PRESS,
        ENGINE_SPEED,
        CAR_SPEED,
        SPARK_ADVANCE_ANGLE,
        AIR_INFLOW_TEMP,
        AIR_INFLOW_FLOW,
        THROTTLE_ABS_POSITION,
        OXYGEN_SENSER_LOCATION,
        OXYGEN_VOLTAGE_SENSER_B1_S1,
        OXYGEN_VOLTAGE_SENSER_B1_S2,
        OXYGEN_VOLTAGE_SENSER_B2_S1,
        OXYGEN_VOLTAGE_SENSER_B2_S2,
        OXYGEN_VOLTAGE_SENSER_B3_S1,
        OXYGEN_VOLTAGE_SENSER_B3_S2,
        OXYGEN_VOLTAGE_SENSER_B4_S1,
        OXYGEN_VOLTAGE_SENSER_B4_S2,
        ENGINE_RUN_TIME,
        RELATIVE_MANIFOLD_VACUUM_OIL_RAIL_PRESS,
        OXYGEN_SENSER_B1_S1,
        OXYGEN_SENSER_B1_S2,
        OXYGEN_SENSER_B2_S1,
        OXYGEN_SENSER_B2_S2,
        OXYGEN_SENSER_B3_S1,
        OXYGEN_SENSER_B3_S2,
        OXYGEN_SENSER_B4_S1,
        OXYGEN_SENSER_B4_S2,
        EGR_ORDER_OPNING,
        EVAPORATION_TO_REMOVE_OPENING,
        OIL_REMAIN,
        TERNARY_CATALYST_TEMP_B1S1,
        TERNARY_CATALYST_TEMP_B1S2,
        TERNARY_CATALYST_TEMP_B2S2,
        TERNARY_CATALYST_TEMP_B2S1,
        KCEVT_AIR_PRESS,
        OIL_FOOTER_POSITION,
        OIL_FOOTER_RELATIVE_POSITION,
        BATTERY_VOLTAGE,
        CAR_PROTOCOL,
        DEVICE_INFO,
        IF_HAVE_TROUBLE,
        TROUBLE_DETAIL,
        CAR_VIN_CODE
    }


    public static final int MAX_VALUE_NUM = 8;

    public static int SPEED_VAULE = 0;
    public static int ENGINE_RPM_VAULE = 1;
    public static int RESIDUE_OIL_VAULE = 2;
    public static int INSTENT_FUEL_VAULE = 3;
    public static int TOTAL_FUEL = 6;
    public static int FAUL_CODE_VALUE = 5;

    /**
     * Each label equals its contents entry; for example, speed equals contents[SPEED_VAULE] and
     * faul_code equals contents[FAUL_CODE_VALUE].
     */
    public static final String speed = "行驶车速";
    public static final String engine_rpm = "发动机转数";
    public static final String residue_oil = "剩余油量";
    public static final String instent_fuel = "瞬时油耗";
    public static final String total_mile = "行驶里程";
    public static final String faul_code = "故障";


    /**
     * 解析VIN码：每14个字符为一帧，去掉前6个字符后按两位十六进制转为字符
     * @param str
     * @return
     */
    public static String parseVINNumber(String str) {
        // str must be non-null, since its length is read outside the try. Integer division drops a
        // trailing partial frame, so input shorter than 14 characters returns an empty string.
        int count = str.length() / 14; // 数据帧个数
        String frames[] = new String[count];
        String payloads[] = new String[count];
        String hexData = "";
        String vin = "";
        System.out.println(str.length() + "解析VIN个数" + count);
        try {
            for (int i = 0; i < count; i++) {
                frames[i] = str.substring(i * 14, (i + 1) * 14);
                // Keeps the last 8 characters of each 14-character frame, which is 4 bytes; a
                // frame ending in 41424344 contributes "ABCD".
                payloads[i] = frames[i].substring(6, frames[i].length());
                hexData += payloads[i];
            }
            int chars[] = new int[hexData.length() / 2];
            for (int i = 0; i < hexData.length() / 2; i++) {
                chars[i] = Integer.parseInt(hexData.substring(i * 2, (i + 1) * 2), 16);
                vin += Character.toString((char) chars[i]);
            }
            return vin;
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return vin;
    }

        public static double oxySenserCal(String data) {
        double reaValue ;
        // A is the byte at characters 4 to 5 and B the byte at 6 to 7, so data needs at least 8
        // hex characters.
        int A = parObdValue(data, 4, 2);
        int B = parObdValue(data, 6, 2);
        if (B == 256) {
            reaValue = A / 200.0;
        } else if (B == 0x80) {
            reaValue = A / 200.0;
        } else {
            // Otherwise the result depends on B alone: B = 0 gives -100.0, 192 gives 50.0 and 255
            // gives about 99.22.
            reaValue = ((B - 128) * 100.0) / 128.0;

        }
        return reaValue;
    }




    /**
     * Parses hex_num characters from start as hexadecimal; for example, ("410C1AF8", 4, 2) gives
     * 0x1A = 26. Too short a string throws StringIndexOutOfBoundsException, and non-hex text
     * throws NumberFormatException.
     */
    public static int parObdValue(String str, int start, int hex_num) {
        return Integer.parseInt(str.substring(start, start + hex_num),
                16);
    }


}
