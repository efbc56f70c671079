/**
 * The note letters in the piano keyboard's index order (0 to 6 = C D E F G A B), in lower case as
 * the score stores them.
 */
public interface Scale {

    String[] scale = {"c", "d", "e", "f", "g", "a", "b"};
}
