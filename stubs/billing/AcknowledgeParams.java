/*
 * Stand-in for the Play billing client's acknowledge parameters (no store is reachable here).
 */
package billing;

public class AcknowledgeParams {
	final String purchaseToken;

	private AcknowledgeParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private String purchaseToken;

		public Builder setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		public AcknowledgeParams build() {
			return new AcknowledgeParams(purchaseToken);
		}
	}
}
