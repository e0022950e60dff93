// Stand-in for Create's TransportedItemStackHandlerBehaviour: only its result type.
package com.simibubi.create.content.kinetics.belt.behaviour;

public class TransportedItemStackHandlerBehaviour {

    /** What processing did to an item on a belt or depot. */
    public static class TransportedResult {

        private static final TransportedResult DO_NOTHING = new TransportedResult();

        public static TransportedResult doNothing() {
            return DO_NOTHING;
        }

        public boolean didNothing() {
            return this == DO_NOTHING;
        }
    }
}
