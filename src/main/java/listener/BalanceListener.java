package listener;

/**
 * Told when the balance has been fetched again (AppRepository.getPoints holds it) or could not be.
 */
public interface BalanceListener {
    void onBalanceChanged();

    void onBalanceFailed();
}
