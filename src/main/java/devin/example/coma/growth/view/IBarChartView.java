package devin.example.coma.growth.view;

/**
 * Every value arrives as a ready-to-show String, and no numbers are passed.
 */
public interface IBarChartView {
    void setDurationStr(String monday);

    void setStepNumber(String stepNumber);

    void setConsume(String consume);

    void setMileage(String mileage);


    void setHintOneStr(String longestDay);

    void setHintTwoStr(String totalDis);


    void setDurationHint(String calories);

    void setStepNumberHint(String cal);

    void setConsumeHint(String cal);

    void setMileageHint(String km);


}
