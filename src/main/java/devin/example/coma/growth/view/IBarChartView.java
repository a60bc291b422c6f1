/*
 * Receives ready-formatted display text for a bar chart screen: four metric values (duration,
 * steps, consumption, mileage), two general hint lines and one hint per metric.
 */
package devin.example.coma.growth.view;

public interface IBarChartView {
    void setDurationStr(String durationStr);

    void setStepNumber(String stepNumber);

    void setConsume(String consume);

    void setMileage(String mileage);


    void setHintOneStr(String hintOneStr);

    void setHintTwoStr(String hintTwoStr);


    void setDurationHint(String durationHint);

    void setStepNumberHint(String stepNumberHint);

    void setConsumeHint(String consumeHint);

    void setMileageHint(String mileageHint);


}
