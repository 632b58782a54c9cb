package uz.muloqot.daryo.api.callback;

import uz.muloqot.daryo.api.ReportResult;

/**
 * Typed callback for report.
 */
public abstract class ReportCallback extends BaseCallback<ReportResult> {

}
