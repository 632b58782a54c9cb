/*
 * Fixes BaseCallback's result type to MenuResult for DaryoApi's getCategories call.
 */
package uz.muloqot.daryo.api.callback;

import uz.muloqot.daryo.api.MenuResult;

public abstract class CategoryCallback extends BaseCallback<MenuResult> {



}
