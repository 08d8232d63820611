package com.telvirex.es.fivebyfive.Utils;

import android.content.Context;

public class WeightPlatesCalculator {

    /**
     * Returns a text list of plates per side, one "count x weight" per line, with any weight that
     * cannot be loaded shown as a total remainder.
     */
    public static String GetPlates(double totalWeight, Context c, float bar_weight)
    {
        StringBuilder to_add = new StringBuilder();

        int[] numbers = SharedData.getWeightPlates_numbers(c) ;
        double[] weights = SharedData.getWeightPlates_weights(c);

        if (totalWeight == bar_weight)
            return "Empty bar";

        if (totalWeight < bar_weight)
            return "Less than bar weight.";

        int[] platesCount = new int[weights.length];

        // Plates are loaded on both sides, so only half the load over the bar is split. Example:
        // 100 total on a 20 bar gives 40 per side.
        double calc = (totalWeight - bar_weight) / 2;

        if (weights.length == 0)
            return "Unable to calculate, no suitable plates found in settings";

        // Use up the plates in the order they are configured.
        for (int i = 0; i < weights.length; ++i) {

            // When rounding to 1.0 and the last configured plate is 0.5, small leftovers are left
            // for the 0.5 fill step below.
            if (SharedData.getRoundTo() == 1.0 && calc < 2.25 && weights[weights.length - 1] == 0.5) break;
            platesCount[i] = (int) (calc / weights[i]);

            // Verify we have enough of those plates
            while(numbers[i] < platesCount[i])
                platesCount[i]--;

            // Whatever the plates at this index cannot cover carries on to the next configured
            // weight.
            calc = calc - (weights[i] * platesCount[i]);
            if (platesCount[i] > 0) {
                to_add.append(platesCount[i]).append(" x ").append(weights[i]).append("\n");
            }

        }

        // Fill the rest with 0.5 plates when rounding to 1.0.
        if (SharedData.getRoundTo() == 1.0 && calc >= 0.5 && weights[weights.length - 1] == 0.5 ) {
            // The count is rounded down and capped by the 0.5 plates left, like the loop above;
            // whatever they cannot cover stays in calc.
            int halves = Math.min((int)(calc / 0.5), numbers[weights.length - 1] - platesCount[weights.length - 1]);
            to_add.append(halves).append(" x 0.5");
            calc = calc - halves * 0.5;
        }

        if (calc > 0)
        {
            // calc is per side, so it is doubled to show the total weight left over.
            to_add.append("\n(").append(String.format("%.2f", (calc * 2))).append(" Remains)");
        }

          return  to_add.toString();
    }
}
