package core;

/**
 * The type of PremiumUtils.companion.
 */
public final class PremiumCompanion {
}
