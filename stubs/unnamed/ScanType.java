/*
 * Stand-in for the ID-card OCR engine's scan side (the engine can't be had): which side of the card
 * IdCardScanner reads.
 */
package unnamed;

public enum ScanType {
    FRONT
}
