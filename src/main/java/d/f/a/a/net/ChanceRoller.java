/*
 * nextInt(100) yields 0 to 99, and the test passes for 0 to 50, so rollChance returns true 51
 * times in 100 on average.
 */
package d.f.a.a.net;

import java.util.Random;

public class ChanceRoller {
    public final Random random = new Random();
    public int remaining = 8;

    public boolean rollChance() {
        int adj = this.remaining - 65;
        adj -= 471273930;
        int rand = this.random.nextInt(100);
        this.remaining = adj * -72311695;
        return rand <= 50;
    }
}
