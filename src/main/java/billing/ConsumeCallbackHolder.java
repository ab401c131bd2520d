package billing;

/**
 * The consume listener as the tasks hold it; {@link ConsumeResponseListener} is what they call.
 */
public interface ConsumeCallbackHolder {
}
