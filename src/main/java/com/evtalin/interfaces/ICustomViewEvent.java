/*
 * Reports a click with its index, a routing text and the clicked item.
 */
package com.evtalin.interfaces;

import com.evtalin.db.MHomePageInner;

public interface ICustomViewEvent {

    void onClickResponse(int index,String routerText,MHomePageInner innerItem);

}
