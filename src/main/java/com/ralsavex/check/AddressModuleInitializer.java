/*
 * Startup hook that makes a new CityInfoLoader refresh its city data.
 */
package com.ralsavex.check;

import com.ralsavex.check.bussiness.address.cache.CityInfoLoader;

public class AddressModuleInitializer {

    public static void init() {
        CityInfoLoader.create().refreshCityData();
    }
}
