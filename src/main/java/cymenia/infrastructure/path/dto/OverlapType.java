package cymenia.infrastructure.path.dto;

/**
 * How two infrastructure resources overlap.
 *
 */
public enum OverlapType {
	/** The resources do not overlap. */
	NONE,
	/** Both resources are the same partial route. */
	FULL,
	/** Not determined yet. */
	UNKNOWN
}
