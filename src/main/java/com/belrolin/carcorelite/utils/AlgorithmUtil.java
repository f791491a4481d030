/*
 * Holds numeric helpers for vehicle data. They average a list of values, look up a
 * fuel-consumption rate by speed in a 14×10 table, and map a trouble count to a score and a
 * matching description. Both trouble mappings group counts the same way up to 4; above that the
 * score keeps falling while the text stays the same.
 */
package com.belrolin.carcorelite.utils;

import java.util.ArrayList;

public class AlgorithmUtil {
    /**
     * Row is the tens digit of the speed and column the units digit, so the values climb from 0 to
     * a plateau of 100 across speeds 50 to 59 and fall back to 0 by speed 135.
     */
    public final static int[][] FUEL_CONSUM_RATE = {
            {0, 0, 0, 0, 5, 10, 15, 20, 25, 30},
            {34, 38, 42, 46, 50, 53, 56, 59, 62, 65},
            {67, 69, 71, 73, 75, 76, 77, 78, 79, 80},
            {81, 82, 83, 84, 85, 86, 87, 88, 89, 90},
            {91, 92, 93, 94, 95, 96, 97, 98, 99, 100},
            {100, 100, 100, 100, 100, 100, 100, 100, 100, 100},
            {99, 98, 97, 96, 95, 94, 93, 92, 91, 90},
            {89, 88, 87, 86, 85, 84, 83, 82, 81, 80},
            {79, 78, 77, 76, 75, 74, 73, 72, 71, 70},
            {69, 68, 67, 66, 65, 64, 63, 62, 61, 60},
            {59, 58, 57, 56, 55, 54, 53, 52, 51, 50},
            {49, 48, 47, 46, 45, 44, 43, 42, 41, 40},
            {38, 36, 34, 32, 30, 28, 26, 24, 22, 20},
            {17, 14, 11, 8, 4, 0, 0, 0, 0, 0}

    };

    /**
     * An empty list gives 0.0/0, which is NaN, because nothing guards the size.
     */
    public static double calculateAverage(ArrayList<Double> listavg){
        Double sum=0.0;
        for(Double b:listavg){
            sum+=b;
        }
        return sum/listavg.size();
    }

    /**
     * The speed is truncated, not rounded: 57.9 becomes 57, giving row 5, column 7, rate 100; and
     * 137 gives row 13, column 7, rate 0.
     */
    public static double FuelConsumRate(double speed) {
        int s = (int) speed;
        int tens = s / 10;
        int units = s % 10;
        // Speeds of 140 and above fall outside the table's 14 rows and return 0.0.
        if (tens >= FUEL_CONSUM_RATE.length)
            return 0.0;
        return FUEL_CONSUM_RATE[tens][units];
    }

    /**
     * Counts 3 and 4 share 59; any count not listed, including negatives and 8 or more, scores 10.
     */
    public static int getTroubleScore(int num){
        int score = 10 ;
        switch (num){
            case 0:
                score = 99;
                break;
            case 1:
                score = 90;
                break;
            case 2:
                score = 80;
                break;
            case 3:
            case 4:
                score = 59;
                break;
            case 5:
                score = 40;
                break;
            case 6:
                score = 30;
                break;
            case 7:
                score = 20;
                break;
            default:
                score = 10;
                break;
        }
        return score;
    }

    /**
     * Counts 5 to 7 and the default use texts that differ only in the comma character.
     */
    public static String getTroubleScoreDesc(int num) {
        String desc = "存在严重故障,建议到维修店检修";
        switch (num) {
            case 0:
                desc = "状态良好，继续保持";
                break;
            case 1:
                desc = "车况亚健康，请联系技师检修";
                break;
            case 2:
                desc = "车况亚健康，建议进行相关保养";
                break;
            case 3:
            case 4:
                desc = "存在故障，建议请专家为您检修";
                break;
            case 5:
            case 6:
            case 7:
                desc = "存在严重故障，建议到维修店检修";
                break;
            default:
                desc = "存在严重故障,建议到维修店检修";
                break;

        }
        return desc;

    }

}
