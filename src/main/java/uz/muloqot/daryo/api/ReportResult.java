package uz.muloqot.daryo.api;

/**
 * Response of report; only its result flag is read.
 */
public class ReportResult extends BaseResult {

}
