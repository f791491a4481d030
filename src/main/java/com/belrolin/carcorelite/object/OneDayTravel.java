package com.belrolin.carcorelite.object;

/** Trips of one day; only named by JourneyFm's unused list. */
public class OneDayTravel {
}
