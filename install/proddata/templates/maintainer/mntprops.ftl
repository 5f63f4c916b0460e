<#-- Settings of a maintainer, grid or upload app (MRCTPLFILE properties template, output p.xml), read at
     run time by AppConfig: the app's template properties (MRCDCTPROP) over the dictionary's defaults;
     allow_add/update/delete 0 allows the action (an add checking first that the key is new), 2 refuses it.
     Others: the messages msg1..msg99 (pdesc the key the run time looks up, value its text; AppConfigBase.loadMessages,
     MrcAppConfig.getMessages), each key the maintainer's code answers. The code adds a number or value after a text;
     chars-cannot-more-than's ends in a no-break space, as its number is added without a space (values are trimmed). -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Program_Options tabDescription="Program Options">
    <max_rows pdesc="max_rows" value="${template_property("max_rows", "10")}"></max_rows>
    <allow_add pdesc="allow_add" value="${template_property("allow_add", "0")}"></allow_add>
    <allow_update pdesc="allow_update" value="${template_property("allow_update", "0")}"></allow_update>
    <allow_delete pdesc="allow_delete" value="${template_property("allow_delete", "0")}"></allow_delete>
  </Program_Options>
  <Others tabDescription="Others">
    <msg1 pdesc="record-already-exists" value="Record already exists."></msg1>
    <msg2 pdesc="record-does-not-exist" value="Record does not exist."></msg2>
    <msg3 pdesc="record-has-changed" value="Record has been changed by another user."></msg3>
    <msg4 pdesc="no-record-toadd" value="No record found, please add"></msg4>
    <msg5 pdesc="confirm-delete-record" value="Please confirm to delete this record."></msg5>
    <msg6 pdesc="please-make-selection" value="Please make a selection"></msg6>
    <msg7 pdesc="max-rows-limit-exceeded" value="Your rows per page value exceeds the limit set for this application. Rows per page value has been reset to the application max limit."></msg7>
    <msg8 pdesc="invalid-input-found" value="Invalid input found"></msg8>
    <msg9 pdesc="not-authorized-to-add" value="Not authorized to add"></msg9>
    <msg10 pdesc="not-authorized-to-update" value="Not authorized to update"></msg10>
    <msg11 pdesc="not-authorized-to-delete" value="Not authorized to delete"></msg11>
    <msg12 pdesc="view-" value="Not authorized to view"></msg12>
    <msg13 pdesc="invalid-range-list" value="Invalid values for range/list"></msg13>
    <msg14 pdesc="number-invalid-char" value="Number contains invalid character(s)"></msg14>
    <msg15 pdesc="integer-long-only" value="Integer/Long value only"></msg15>
    <msg16 pdesc="must-integer-long" value="Integer/Long value only"></msg16>
    <msg17 pdesc="digits-cannot-more-than" value="Number digits can not be more than"></msg17>
    <msg18 pdesc="decimal-cannot-more-than" value="Decimal positions can not be more than"></msg18>
    <msg19 pdesc="chars-cannot-more-than" value="Number of characters cannot be more than&#160;"></msg19>
    <msg20 pdesc="invalid-date-time" value="Invalid date/time"></msg20>
    <msg21 pdesc="must-be-equal-to" value="Must be equal to"></msg21>
    <msg22 pdesc="must-be-greater-equal-to" value="Must be greater than or equal to"></msg22>
    <msg23 pdesc="must-be-greater-than" value="Must be greater than"></msg23>
    <msg24 pdesc="must-be-less-equal-to" value="Must be less than or equal to"></msg24>
    <msg25 pdesc="must-be-less-than" value="Must be less than"></msg25>
    <msg26 pdesc="must-not-be-equal-to" value="Must not be equal to"></msg26>
    <msg27 pdesc="must-not-be-greater-than" value="Must not be greater than"></msg27>
    <msg28 pdesc="must-not-be-less-than" value="Must not be less than"></msg28>
    <msg29 pdesc="must-be-in-the-list" value="Must be in the list"></msg29>
    <msg30 pdesc="must-be-in-the-range" value="Must be in the range"></msg30>
    <msg31 pdesc="must-not-be-in-the-list" value="Must not be in the list"></msg31>
    <msg32 pdesc="must-not-be-in-the-range" value="Must not be in the range"></msg32>
    <msg33 pdesc="must-contains-the-chars" value="Must contain the characters"></msg33>
    <msg34 pdesc="using-valid-wild-chars" value="Must match the pattern"></msg34>
    <msg35 pdesc="must-start-with" value="Must start with"></msg35>
    <msg36 pdesc="must-be-null" value="Must be null"></msg36>
    <msg37 pdesc="must-not-be-null" value="Must not be null"></msg37>
  </Others>
</app_config>
