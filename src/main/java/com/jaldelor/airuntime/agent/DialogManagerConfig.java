package com.jaldelor.airuntime.agent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Configuration for LLM-assisted dialog management.
 * When enabled, this helps manage complex conversations that span multiple
 * dialog phases and require understanding user goals and progress.
 * 
 */
public class DialogManagerConfig implements Serializable
    {
        /**
         * Fields use boxed types so JSON can omit them. Gson calls the no-args constructor, so an
         * omitted key keeps its default here, while an explicit JSON null replaces it with null.
         * Expose matters only when Gson is built with excludeFieldsWithoutExposeAnnotation.
         */
        @SerializedName("enabled")
        @Expose
        private Boolean enabled = false;

        @SerializedName("context")
        @Expose
        private String context;

        @SerializedName("maxClarificationAttempts")
        @Expose
        private Integer maxClarificationAttempts = 3;

        @SerializedName("phaseApproach")
        @Expose
        private Boolean phaseApproach = true;

        @SerializedName("intentFirst")
        @Expose
        private Boolean intentFirst = true;

        @SerializedName("dialogModel")
        @Expose
        private String dialogModel;

        /**
         * No args constructor for use in serialization
         * 
         */
        public DialogManagerConfig()
            {
            }

        /**
         * Is LLM-assisted dialog management enabled for this agent?
         * Defaults to false.
         * 
         * @return
         *     Boolean
         */
        public Boolean isEnabled()
            {
                // This can return null after setEnabled(null) or a JSON null, and unboxing it in a
                // condition then throws NullPointerException.
                return enabled;
            }
        
        /**
         * This reads the same field as isEnabled. JavaBeans introspection recognises only the get
         * form for a Boolean wrapper.
         */
        public Boolean getEnabled()
            {
                return enabled;
            }

        /**
         * Set whether LLM-assisted dialog management is enabled.
         * 
         * @param enabled
         *     Boolean
         */
        public void setEnabled(Boolean enabled)
            {
                this.enabled = enabled;
            }

        /**
         * Context for this agent - when is it appropriate to route to this agent?
         * 
         * @return
         *     String
         */
        public String getContext()
            {
                return context;
            }

        /**
         * Setter for context.
         * 
         * @param context
         *     String
         */
        public void setContext(String context)
            {
                this.context = context;
            }

        /**
         * Maximum number of clarification questions allowed in a dialog phase.
         * 
         * @return
         *     Integer
         */
        public Integer getMaxClarificationAttempts()
            {
                // Defaults to 3 but can be null, so callers must handle null before comparing
                // counts.
                return maxClarificationAttempts;
            }

        /**
         * Setter for maxClarificationAttempts.
         * 
         * @param maxClarificationAttempts
         *     Integer
         */
        public void setMaxClarificationAttempts(Integer maxClarificationAttempts)
            {
                this.maxClarificationAttempts = maxClarificationAttempts;
            }

        /**
         * Use phased approach for complex tasks?
         * 
         * @return
         *     Boolean
         */
        public Boolean getPhaseApproach()
            {
                return phaseApproach;
            }

        /**
         * Setter for phaseApproach.
         * 
         * @param phaseApproach
         *     Boolean
         */
        public void setPhaseApproach(Boolean phaseApproach)
            {
                this.phaseApproach = phaseApproach;
            }

        /**
         * Start with intent discovery before gathering parameters?
         * 
         * @return
         *     Boolean
         */
        public Boolean getIntentFirst()
            {
                return intentFirst;
            }

        /**
         * Setter for intentFirst.
         * 
         * @param intentFirst
         *     Boolean
         */
        public void setIntentFirst(Boolean intentFirst)
            {
                this.intentFirst = intentFirst;
            }

        /**
         * Optional LLM model for Dialog Manager.
         * 
         * @return
         *     String
         */
        public String getDialogModel()
            {
                return dialogModel;
            }

        /**
         * Setter for dialogModel.
         * 
         * @param dialogModel
         *     String
         */
        public void setDialogModel(String dialogModel)
            {
                this.dialogModel = dialogModel;
            }

}
