/*
 * Callbacks reporting a wrong number, a network retry, a missing rate table or an exceeded maximum
 * rate.
 */
package ui;

public interface CallErrorHandler {

    /**
     * 错误号码提示
     */
    void onWrongNumber();

    void onNetworkRetry();

    /**
     * 费率表未找到
     */
    void onRatesNotFound();

    /**
     * 超出最大限制费率
     */
    void onExceedMaxRates();

}
