package com.bribetor.components.crouton;

/**
 * How long a crouton stays on screen, in milliseconds.
 */
public class Configuration {

	/** The time a crouton stays when no configuration is set. */
	public static final int DURATION_SHORT = 3000;

	public static final Configuration DEFAULT = new Builder().build();

	final int durationInMilliseconds;

	private Configuration(Builder builder) {
		this.durationInMilliseconds = builder.durationInMilliseconds;
	}

	public static class Builder {
		private int durationInMilliseconds = DURATION_SHORT;

		public Builder setDuration(int duration) {
			this.durationInMilliseconds = duration;
			return this;
		}

		public Configuration build() {
			return new Configuration(this);
		}
	}
}
