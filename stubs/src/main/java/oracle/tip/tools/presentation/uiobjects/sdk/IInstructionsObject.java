/* Stand-in of the integration platform's adapter SDK: a block of numbered instructions shown on a page. */
package oracle.tip.tools.presentation.uiobjects.sdk;

import java.util.List;

/** A titled list of steps. */
public interface IInstructionsObject extends UIObject {

    /** Creates instruction blocks. */
    final class Factory {

        private Factory() {
        }

        public static IInstructionsObject createInstructionsObject(String iconUrl, String linkLabel, String linkTarget,
                                                                   String title, String label, String description,
                                                                   List<String> steps) {
            return new Instructions(title, steps);
        }

        private record Instructions(String title, List<String> steps)
            implements IInstructionsObject {

            @Override
            public String toString() {
                StringBuilder text = new StringBuilder(String.valueOf(title));
                for (int i = 0; i < steps.size(); i++) {
                    text.append(System.lineSeparator()).append("    ").append(i + 1).append(". ").append(steps.get(i));
                }
                return text.toString();
            }
        }
    }
}
