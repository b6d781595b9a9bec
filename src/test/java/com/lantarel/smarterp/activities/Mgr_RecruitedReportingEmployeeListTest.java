/*
 * Seeds one pre-recruitment for reportee 101 and opens Ravi Kumar's recruit list. Tapping the
 * "Kiran Pawar" row must open details showing mobile, father's name under "MiddleName" and the
 * site name. Tapping the Basic Info card must hide its section.
 */
package com.lantarel.smarterp.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Mgr_RecruitedReportingEmployeeListTest extends TeamViewTestBase {

    @Test
    public void theManagerSeesTheRecruitsOfAReporteeAndTheirDetails() throws Exception {
        // a pre-recruitment made by the reportee through Recruitment_fragment_Step1-3
        server.store("preRecruitment", "101", form("firstName", "Kiran", "fatherName", "Mohan", "lastName", "Pawar",
                "mobilePIN", "9822012345", "gender", "1", "siteId", "12", "designationId", "1", "aadharNum", "123412341234"));

        Mgr_RecruitedEmpList recruits = openReportee(Mgr_RecruitedReportingEmployeeList.class, R.id.rv_recruitlist_mgr, "Ravi Kumar",
                Mgr_RecruitedEmpList.class);
        row((RecyclerView) recruits.findViewById(R.id.rv_recruit_emp_list_mgr), "Kiran Pawar").performClick();
        Mgr_RecruitedEmployeesDetails details = next(recruits, Mgr_RecruitedEmployeesDetails.class);
        // The detail row is found by first name alone, since the detail list is located by
        // "Kiran", not the full name.
        View recruit = row((RecyclerView) details.findViewById(R.id.rv_recruit_details__mgr), "Kiran");
        String shown = texts(recruit);
        // The father's name is expected under the label "MiddleName", and no "Recruit " text may
        // appear anywhere in the row.
        assertTrue(shown, shown.contains("9822012345") && shown.contains("MiddleName : Mohan") && shown.contains("Site Name : City Mall")
                && !shown.contains("Recruit "));
        tap(recruit.findViewById(R.id.card_viewbasic));    // the Basic Info card folds its section
        assertEquals(View.GONE, recruit.findViewById(R.id.basicinfobox).getVisibility());
    }
}
