/*
 * The SHA-1 block function over the five state words held by ShaDigest. resetState loads the
 * initial values. processBlock expands the 16 message words already in words into 80, runs 80
 * rounds and adds the result back into the state.
 */
package prirono;

public final class Sha1Digest extends ShaDigest {
    @Override
    void processBlock() {
        int wA = stateWord0;
        int wB = stateWord1;
        int wC = stateWord2;
        int wD = stateWord3;
        int wE = stateWord4;

        // Word i is the XOR of words i-3, i-8, i-14 and i-16, rotated left by 1. Words 0 to 15
        // must already hold the block.
        for (int i = 16; i < 80; ++i) {
            words[i] = rotateLeft(
                    words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16], 1
            );
        }

        for(int i = 0; i < 80; ++i) {
            int temp;
            // The round function is choose, parity, majority and parity in turn, in blocks of 20
            // rounds. Adding a negative literal is the same 32-bit addition as adding the unsigned
            // constant, because int arithmetic wraps.
            if(i < 20) {
                temp = (wB & wC | ~wB & wD) + 1518500249;
            } else if(i < 40) {
                temp = (wB ^ wC ^ wD) + 1859775393;
            } else if(i < 60) {
                temp = (wB & wC | wB & wD | wC & wD) - 1894007588;
            } else {
                temp = (wB ^ wC ^ wD) - 899497514;
            }

            temp = temp + rotateLeft(wA, 5) + wE + words[i];
            // Shifts the working variables down one place; B is rotated left by 30 on its way into
            // C.
            wE = wD;
            wD = wC;
            wC = rotateLeft(wB, 30);
            wB = wA;
            wA = temp;
        }

        // int overflow wraps modulo 2^32, which is the addition SHA-1 specifies.
        stateWord0 += wA;
        stateWord1 += wB;
        stateWord2 += wC;
        stateWord3 += wD;
        stateWord4 += wE;
    }

    @Override
    public void resetState() {
        // Calls reset before loading the five initial state words.
        reset();
        stateWord0 = 1732584193;
        stateWord1 = -271733879;
        stateWord2 = -1732584194;
        stateWord3 = 271733878;
        stateWord4 = -1009589776;
    }

    public Sha1Digest() {
        super(80, 20);
    }
}
