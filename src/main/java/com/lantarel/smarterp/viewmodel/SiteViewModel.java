/*
 * Keeps one MutableLiveData<Integer>, created on first request and returned to every later caller.
 */
package com.lantarel.smarterp.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SiteViewModel extends ViewModel {

    private MutableLiveData<Integer> siteEmployeesTotalCount;

    public MutableLiveData<Integer> getEmployeesCount(){

        // The first call creates it empty, so observers get no value until one is set.
        if (siteEmployeesTotalCount == null){
            siteEmployeesTotalCount = new MutableLiveData<>();
        }

        return siteEmployeesTotalCount;

    }

}
