// Stand-in for Create's AllFanProcessingTypes: the fan types that the mod tells apart.
package com.simibubi.create.content.kinetics.fan.processing;

public class AllFanProcessingTypes {

    public static final FanProcessingType BLASTING = new FanProcessingType();
    public static final FanProcessingType HAUNTING = new FanProcessingType();
    public static final FanProcessingType SMOKING = new FanProcessingType();
    public static final FanProcessingType SPLASHING = new FanProcessingType();
}
