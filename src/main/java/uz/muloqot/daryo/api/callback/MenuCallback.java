/*
 * Fixes BaseCallback's result type to MenuResult, the same type CategoryCallback uses.
 */
package uz.muloqot.daryo.api.callback;

import uz.muloqot.daryo.api.MenuResult;

public abstract class MenuCallback extends BaseCallback<MenuResult> {


}
