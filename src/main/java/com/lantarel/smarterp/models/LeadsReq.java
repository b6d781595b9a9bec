package com.lantarel.smarterp.models;

/** A requirement of a locally kept lead (AddLeads' list); no member of it is read anywhere. */
public class LeadsReq {
}
