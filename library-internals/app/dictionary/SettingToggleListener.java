// Library code that the shrinker had merged into app/dictionary/SettingToggleListener.java; taken out of that class
// (nothing in the app reaches it) and kept here, out of the build. Line numbers are the first commit's.

// lines 71-92
            default: { // Checked state tracking of a ChipGroup
                ChipGroup cg = (ChipGroup) target;
                // While cg.p is set, chip changes are ignored entirely.
                if (cg.p)
                    return;
                // If cg.l is set and this change would leave no chip checked, the chip is checked
                // again, so the group never ends up empty.
                if (cg.getCheckedChipIds().isEmpty() && cg.l) {
                    // Keep this chip checked
                    cg.c(buttonView.getId(), true);
                    cg.o = buttonView.getId();
                    return;
                }
                int checkedId = buttonView.getId();
                if (isChecked) {
                    // Uncheck the previously checked chip
                    if (cg.o != -1 && cg.o != checkedId && cg.k)
                        cg.c(cg.o, false);
                    ChipGroup.a(cg, checkedId);
                } else if (cg.o == checkedId)
                    ChipGroup.a(cg, -1);
                return;
