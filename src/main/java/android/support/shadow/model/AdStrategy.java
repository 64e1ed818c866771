/*
 * Picks ad positions in weighted random order from a strategy whose positions and ratios are
 * parallel lists. calc first lets StrategyFilter reduce the strategy using the stored position
 * name and flags. It then draws one position at a time by weight, without replacement, from copies
 * of the lists, so the strategy's own lists stay unchanged.
 */
package android.support.shadow.model;

import android.support.shadow.manager.StrategyFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * <p>描述：广告策略
 */
public class AdStrategy implements Serializable {

    private static final long serialVersionUID = 5444948693287908936L;
    public boolean onoff = true;
    public int interval = 0;
    public List<AdPosition> adPositions = new ArrayList<>();
    public List<Integer> ratios = new ArrayList<>();
    private String position;

    public AdStrategy(String position) {
        this.position = position;
    }

    public List calc(boolean real) {
        return calc(real, false);
    }


    public List calc(boolean real, boolean show) {
        AdStrategy finalStrategy =
                StrategyFilter.filterStrategy(this, position, real, show);
        // Returns null when filtering gives nothing or the lists differ in length, since weights
        // are matched to positions by index.
        if (finalStrategy == null || finalStrategy.adPositions == null
                || finalStrategy.ratios == null
                || finalStrategy.adPositions.size() != finalStrategy.ratios.size()) {
            return null;
        }
        List<AdPosition> positions = new ArrayList<>(finalStrategy.adPositions);
        List<Integer> ratios = new ArrayList<>(finalStrategy.ratios);
        int count = positions.size();
        List<AdPosition> resultList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AdPosition selectedPosition = determineAdPosition(positions, ratios);
            if (selectedPosition != null) {
                resultList.add(selectedPosition);
            }
        }
        return resultList;
    }

    /**
     * Sums the weights, draws r in [0, sum), and removes and returns the first index whose running
     * total exceeds r; with weights 1 and 3, r = 0 picks index 0 and r = 1 to 3 picks index 1.
     */
    private AdPosition determineAdPosition(List<AdPosition> positions,
            List<Integer> ratios) {
        int ratio = 0;
        for (int index = 0; index < ratios.size(); index++) {
            ratio += ratios.get(index);
        }

        ratio = randomNextInt(ratio);
        int total = 0;
        int size = ratios.size();
        for (int index = 0; index < size; index++) {
            total += ratios.get(index);
            if (ratio < total) {
                ratios.remove(index);
                return positions.remove(index);
            }
        }

        // With all weights zero the draw is 0 and no running total exceeds it, so null is returned
        // and calc skips that round.
        return null;
    }

    /**
     * A bound of zero or less returns 0 instead of reaching Random.nextInt, which throws for it.
     */
    public int randomNextInt(int param) {
        if (param <= 0) {
            return 0;
        }
        Random random = new Random();
        random.nextInt();
        return random.nextInt(param);
    }
}
