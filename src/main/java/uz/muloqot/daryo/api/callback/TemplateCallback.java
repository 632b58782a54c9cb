package uz.muloqot.daryo.api.callback;

import uz.muloqot.daryo.api.TemplateResult;

/**
 * Typed callback for getTemplate.
 */
public abstract class TemplateCallback extends BaseCallback<TemplateResult> {

}
