// Stand-in for Create's FanProcessingType: what an encased fan does to items in its air flow.
package com.simibubi.create.content.kinetics.fan.processing;

public class FanProcessingType {
}
